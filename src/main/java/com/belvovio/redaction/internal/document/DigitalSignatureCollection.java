package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorMode;
import com.belvovio.redaction.internal.document.internal.ColorModeMap;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/** 
 Defines the repository (container) to access all the digital signatures of a document.
*/
public class DigitalSignatureCollection implements Iterable<DigitalSignature>
{
	/**
	 * signatures keeps every added signature in insertion order. visibleSignatures indexes only
	 * the visible ones, keyed by their signature key.
	 */
	private ArrayList<DigitalSignature> signatures;
	private ColorModeMap<DigitalSignature> visibleSignatures;

	public DigitalSignatureCollection()
	{
		signatures = new ArrayList<DigitalSignature>();
		visibleSignatures = new ColorModeMap<DigitalSignature>();
	}

	/** 
	 Gets the number of the digital signatures in the document.
	*/
	public int getCount()
	{
		return signatures.size();
	}

	final void add(DigitalSignature digitalSignature)
	{
		ListUtil.read(signatures, digitalSignature);
		if (digitalSignature.getVisible())
		{
			visibleSignatures.read(digitalSignature.getSignatureKey(), digitalSignature);
		}
		else
		{
			digitalSignature.getSignatureKey().equals(ColorMode.DEFAULT);
		}
	}

	/**
	 * Returns null for a null or empty name. Only visible signatures can be found, looked up by a
	 * ColorMode built from the name.
	 */
	final DigitalSignature findByName(String name)
	{
		if (!StringUtils.isNotEmpty(name))
		{
			return null;
		}

		return visibleSignatures.get(new ColorMode(name));
	}

	/** 
	 Returns an iterator over the signatures of the collection.
	*/
	@Override
	public Iterator<DigitalSignature> iterator() {
		// Iterates over all signatures, visible or not, in insertion order.
		return signatures.iterator();
	}
}

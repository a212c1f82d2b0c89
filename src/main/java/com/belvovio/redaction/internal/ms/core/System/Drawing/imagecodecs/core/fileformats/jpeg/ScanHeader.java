/*
 * Holds one scan's parameters, reading them from a start-of-scan segment and writing them back as
 * one. readScanHeader checks each scan component against the frame and records its table selector
 * byte on the matching frame component. It then stores the spectral bounds and the packed
 * approximation byte. writeScanHeader emits the marker, the length and the same fields, taking the
 * table indexes from the frame components. The remaining fields hold per-scan decoding state kept
 * alongside the header values.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.redaction.internal.shaded.dotnet.ms.System.StringFormatter;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.exceptions.CodecException;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageFormatException;
import com.belvovio.redaction.internal.shaded.dotnet.ms.lang.Conversions;

public class ScanHeader {
	/**
	 * Allocates a zero-filled id array of the given size.
	 */
	public ScanHeader(byte specStart, byte SpecEnd, int ah, int al, int size) {
		this(specStart, SpecEnd, ah, al, new int[size]);

	}
	public ScanHeader(byte specStart, byte SpecEnd, int ah, int al, int[] componentIds) {
		setAh(ah);
		setAl(al);
		spectralStart = specStart;
		spectralEnd = SpecEnd;
		this.componentIds = componentIds;
	}

	public ScanHeader() {
	}

	public int[] componentIds;
	public byte spectralStart;
	/**
	 * Defaults to 63, the last zigzag coefficient index of a block, so a header made with the
	 * no-argument constructor covers the full spectrum.
	 */
	public byte spectralEnd = 63;

	public int getAh() {
		return (Conversions.toInt(Conversions.toByte(Conversions.toInt(packedApproxBits, 6) >> 4, 9), 6));
	}

	/**
	 * ORs the value into the high nibble without clearing it first, so those bits are expected to
	 * be zero, as they are in a new header; the constructor calls this before setAl.
	 */
	public void setAh(int value) {
		packedApproxBits = Conversions.toByte(Conversions.toInt(packedApproxBits, 6) | (value << 4), 9);
	}

	public int getAl() {
		return (Conversions.toInt(Conversions.toByte(Conversions.toInt(packedApproxBits, 6) & 0xF, 9), 6));
	}

	/**
	 * Keeps the high nibble and replaces the low one, so the value is expected to fit in 4 bits.
	 * Example: Ah 1 then Al 2 gives 0x12.
	 */
	public void setAl(int value) {
		packedApproxBits = Conversions.toByte(Conversions.toInt(packedApproxBits, 6) & 0xF0 | value,
		        9);
	}

	/**
	 * Ah sits in the high nibble and Al in the low nibble, stored exactly as read from the stream.
	 */
	public byte packedApproxBits;

	private int[] dcPredictors = new int[10];
	
	public int[] getDcPredictors() {
		return dcPredictors;
	}
	
	public void setDcPredictors(int[] dcPredictors) {
		this.dcPredictors = dcPredictors;
	}

	private int restartCount;

	public int getRestartCount() {
		return restartCount;
	}

	public void setRestartCount(int restartCount) {
		this.restartCount = restartCount;
	}

	private int restartInterval;

	public int getRestartInterval() {
		return restartInterval;
	}

	public void setRestartInterval(int restartInterval) {
		this.restartInterval = restartInterval;
	}

	private int mcusPerLine;

	public int getMcusPerLine() {
		return mcusPerLine;
	}

	public void setMcusPerLine(int mcusPerLine) {
		this.mcusPerLine = mcusPerLine;
	}

	public static ScanHeader readScanHeader(JpegStreamReader reader, FrameHeader frame)
	{
		ScanHeader scanHeader = new ScanHeader();
		//Jpeg segment length
		reader.skipBytes(2);
		//number of image components in the scan
		int[] numComponentsRef = {0};
		// The two-byte segment length is skipped without being checked, and the component count
		// follows as one byte.
		reader.readByte(numComponentsRef); //wrapped out parameter
		int numComponents = numComponentsRef[0]; //unwrap

		scanHeader.componentIds = new int[numComponents];
		for(int i = 0; i < numComponents; i++)
		{
			//scan component id ref to frame header
			int[] scanComponentIdRef = {0};
			reader.readByte(scanComponentIdRef); //wrapped out parameter
			int scanComponentId = scanComponentIdRef[0]; //unwrap

			//check if such id exists in frame
			boolean isComponentExist = false;
			int frameComponentId = 0;
			// Frame ids are compared as unsigned bytes and the first match wins; an id missing
			// from the frame aborts loading with a CodecException.
			for(int j = 0; j < frame.getComponents().length; j++)
			{
				if((frame.getComponents()[j].getId() &0xFF) == scanComponentId)
				{
					isComponentExist = true;
					frameComponentId = j;
					break;
				}
			}
			if(!isComponentExist)
			{
				throw new CodecException(StringFormatter.EMPTY,
						new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
			}

			// Stores the component id from the stream, not the frame index found above.
			scanHeader.componentIds[i] = scanComponentId;

			int[] tableIndexRef = {0};
            reader.readByte(tableIndexRef); //wrapped out parameter
            int tableIndex = tableIndexRef[0]; //unwrap

			// The raw selector byte, with the DC index in the high nibble and the AC index in the
			// low nibble, is handed to the frame component.
			frame.getComponents()[frameComponentId].setTableSelectors((byte)tableIndex&0xff);
		}

		//start of the spectral or predictor selection
		int[] specialStartRef = {0};
		reader.readByte(specialStartRef); //wrapped out parameter
		int specialStart = specialStartRef[0]; //unwrap
		//end of the spectral or predictor selection
		int[] specialEndRef = {0};
		reader.readByte(specialEndRef); //wrapped out parameter
		int specialEnd = specialEndRef[0]; //unwrap

		int[] approximationRef = {0};
        reader.readByte(approximationRef); //wrapped out parameter
        int approximation = approximationRef[0]; //unwrap

		//fill scan header specs
		scanHeader.spectralStart = (byte) specialStart;
		scanHeader.spectralEnd = (byte) specialEnd;
		// The approximation byte is kept packed; getAh and getAl split it.
		scanHeader.packedApproxBits = (byte) approximation;
		return scanHeader;
	}

	public static void writeScanHeader(JpegStreamWriter output, FrameHeader frame, ScanHeader scanHeder)
	{
		output.writeByte((byte)0xFF);//marker
		output.writeByte((byte)0xDA);//start of scan marker
		// The length counts itself (2), the count byte (1), two bytes per component and the three
		// trailing bytes, giving 6 + 2n; three components give 12.
		output.writeShort((6+2*scanHeder.componentIds.length)&0xFFFF);//size of SOS
		//number of image components in the scan
		output.writeByte((byte)scanHeder.componentIds.length);
		for(int i=0; i< scanHeder.componentIds.length; i++)
		{
			// Each entry of componentIds is used here as an index into the frame's component
			// array.
			output.writeByte(frame.getComponents()[scanHeder.componentIds[i]].getId());
			// The DC table index goes in the high nibble and the AC index in the low nibble; DC 1
			// and AC 0 give 0x10.
			output.writeByte((byte)(((frame.getComponents()[scanHeder.componentIds[i]].getDcTableIndex()&0xFF)<<4)+(frame.getComponents()[scanHeder.componentIds[i]].getAcTableIndex()&0xFF)));
		}
		output.writeByte(scanHeder.spectralStart);
		output.writeByte(scanHeder.spectralEnd);
		output.writeByte(scanHeder.packedApproxBits);
	}
}

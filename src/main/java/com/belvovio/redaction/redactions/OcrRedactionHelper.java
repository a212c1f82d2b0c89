package com.belvovio.redaction.redactions;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactionStatus;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.ImageFormatInstanceAdapter;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IImageFormatInstance;
import com.belvovio.redaction.integration.IImageContainer;
import com.belvovio.redaction.integration.IEmbeddedImageContent;
import com.belvovio.redaction.integration.ocr.RecognizedImage;
import com.belvovio.redaction.integration.ocr.TextFragment;
import com.belvovio.redaction.integration.ocr.TextLine;
import com.belvovio.redaction.internal.c.a.ms.System.Environment;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingPoint;
import com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingRectangle;
import com.belvovio.redaction.internal.c.a.ms.System.Drawing.Size;
import com.belvovio.redaction.internal.c.a.ms.System.IDisposable;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Match;
import com.belvovio.redaction.internal.c.a.ms.System.MathExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Array;
import com.belvovio.redaction.licensing.LicenseValidation;

import java.awt.Rectangle;
import java.util.Iterator;

class OcrRedactionHelper {
	//region Fields

	//narrow letters
	private static final GenericList<Character> NarrowChars = new GenericList<>(Array.asEnumerable(Array.box(new char[]{})));

	//narrow symbols
	private static final GenericList<Character> NarrowSymbols = new GenericList<>(Array.asEnumerable(Array.box(new char[]{})));

	//wide letters
	private static final GenericList<Character> WideChars = new GenericList<>(Array.asEnumerable(Array.box(new char[]{})));
	//endregion

	/***
	 * Estimates document text width.
	 *
	 * @param text Input text
	 * @return Text's estimated width
	 */
	static float estimateTextWidth(String text) {
		float res = 0;
		if (text == null || text.isEmpty())
			return res;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == ' ') {
				res += 0.6f;
				continue;
			}
			if (NarrowChars.containsItem(ch)) {
				res += 0.5f;
				continue;
			}
			if (NarrowSymbols.containsItem(ch)) {
				res += 0.5f;
				continue;
			}
			if (WideChars.containsItem(ch)) {
				res += 1.5f;
				continue;
			}
			res += 1f;
		}
		return res;
	}

	/***
	 * Redacts document.
	 *
	 * @param uDoc Document to process
	 * @param textRedaction Text redaction action
	 * @param regex Redaction search pattern
	 * @param redactionResult Plain-text redaction result
	 * @return Redaction result
	 */
	static RedactorLogEntry redactDocument(DocumentFormatInstance uDoc, TextRedaction textRedaction,
										   Regex regex, RedactorLogEntry redactionResult) throws Exception {
		//if active document is OCR-processed image
		if(com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(uDoc, IEmbeddedImageContent.class)) {
			//process it
			RedactionReport redactionReport = new RedactionReport(textRedaction);
			String redactionTarget = "Image document";
			ImageFormatInstanceAdapter image = new ImageFormatInstanceAdapter(com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(uDoc, IEmbeddedImageContent.class));
			RedactionResult result = OcrRedactionHelper.redactOcrImage(image, textRedaction, redactionTarget,
					regex, redactionReport.getLicense(), uDoc);
			redactionReport.addResult(redactionTarget, result);
			return redactionReport.toLogEntry();
		}

		//if active document contains OCR-processed images other than text body
		if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(uDoc, IImageContainer.class)) {
			//if it contains text body that not skipped from redactions
			int imgNum = 0;
			RedactionReport redactionReport = new RedactionReport(textRedaction);
			if (redactionResult.getResult().getStatus() != RedactionStatus.Skipped) {
				//add body result
				String bodyName = redactionResult.getResult().getErrorMessage() == null
						? "Body content"
						: redactionResult.getResult().getErrorMessage();
				redactionReport.addResult(bodyName, redactionResult.getResult());
			}
			//process images
			for (IImageFormatInstance image :
					com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(uDoc, IImageContainer.class).getImages()) {
				ImageFormatInstanceAdapter adapter = new ImageFormatInstanceAdapter(image);
				redactImage(adapter, uDoc, StringExtensions.format("Image {0}", ++imgNum),
					 textRedaction, regex, redactionReport);
			}
			return redactionReport.toLogEntry();
		}

		//other formats: keep the plain-text result
		return redactionResult;
	}

	/***
	 * Redacts image.
	 *
	 * @param image Image to process
	 * @param activeDoc Active document info
	 * @param redactionTarget Name of redaction target
	 * @param textRedaction Text redaction action
	 * @param regex Redaction search pattern
	 * @param redactionReport Redaction report
	 */
	private static void redactImage(ImageFormatInstanceAdapter image, DocumentFormatInstance activeDoc,
									String redactionTarget, TextRedaction textRedaction, Regex regex,
									RedactionReport redactionReport) {
		RedactionResult result = null;
		if (redactionReport.getLicense().isValid())
			//redact OCR image
			result = redactOcrImage(image, textRedaction, redactionTarget, regex, redactionReport.getLicense(),
					activeDoc);
		else {
			//license check failed, skip the image
			result = RedactionResult.skipped(redactionReport.getLicense().getMessage());
		}
		redactionReport.addResult(redactionTarget, result);
	}

	/***
	 * Redacts OCR-processed image.
	 *
	 * @param image Image to process
	 * @param textRedaction Text redaction action
	 * @param redactionTarget Name of redaction target
	 * @param regex Redaction search pattern
	 * @param license License validation info
	 * @param activeDoc Active document info
	 */
	private static RedactionResult redactOcrImage(ImageFormatInstanceAdapter image, TextRedaction textRedaction,
												  String redactionTarget, Regex regex, LicenseValidation license,
												  DocumentFormatInstance activeDoc) {
		RedactionResult result = RedactionResult.successful();

		//get text inside image
		RecognizedImage recognizedImage = textRedaction.getOcrConnector().recognize(image.openStream());

		//redact the image if text matches regex and the action type is supported
		String imageText = recognizedImage.getText();
		if (regex.isMatch(imageText) && textRedaction.getActionOptions().getActionType() == ReplacementType.DrawBox) {
			//locate the text in the image and draw boxes over
			GenericList<Rectangle> boxesForImage = new GenericList<Rectangle>();
			Iterator matchEnum = regex.matches(imageText).iterator();
			try {
				while (matchEnum.hasNext()) {
					Match match = (Match) matchEnum.next();

					//if the license permits this redaction
					if (license.canRedact()) {
						//calculate replacement area on the image
						DrawingRectangle replacementArea = locateTextInImage(recognizedImage, match.getIndex(), match.getLength())
							.copy();

						//describe the replacement for the acceptance check
						RegionReplacementOptions replacementOptions = new RegionReplacementOptions(
								textRedaction.getActionOptions().getBoxColor(),
								DrawingRectangle.toAwtRectangle(replacementArea).getSize());

						RedactionDescription description = new RedactionDescription(
								RedactionType.ImageArea, RedactionActionType.Replacement,
								replacementOptions, redactionTarget);

						//check if the redaction is refused
						boolean isAccepted = activeDoc.isRedactionAccepted(description);
						if (isAccepted) {
							boxesForImage.addItem(DrawingRectangle.toAwtRectangle(replacementArea));
						} else {
                            result = RedactionResult.partial("Changes were partially rejected by user");
						}
					} else {
						//license check failed, image can't be redacted
						result = RedactionResult.partial(license.getMessage());
					}
				}
			} finally {
				if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(matchEnum, IDisposable.class)) {
					(((IDisposable) (matchEnum)))
						.dispose();
				}
			}

			//draw boxes
			image.redactRegions(boxesForImage.toArray(new Rectangle[0]), textRedaction.getActionOptions().getBoxColor());
		} else if (textRedaction.getActionOptions().getActionType() != ReplacementType.DrawBox) {
			//skip the image from redaction
			result = RedactionResult.skipped(
					"Only ReplacementType.DrawBox is supported for OCR-processed images.");
		} else {
			//skip the image from redaction
			result = RedactionResult.skipped(
					StringExtensions.format("Image \"{0}\" does not contain matching text", redactionTarget));
		}
		return result;
	}

	/***
	 * Calculates text bounding rectangle inside image.
	 *
	 * @param image Image to calculate text bounds
	 * @param startIndex Start index of text block
	 * @param length Length of text block
	 * @return Bounding rectangle
	 */
	private static DrawingRectangle locateTextInImage(RecognizedImage image, int startIndex, int length) {
		int start = startIndex;

		//find line containing starting symbol
		for (TextLine line : image.getLines()) {
			int lineLength = line.toString().length() + Environment.getNewLine().length();
			if (start < lineLength)
				return locateTextInLine(line, start, length);

			start -= lineLength;
		}

		return DrawingRectangle.EMPTY;
	}

	/***
	 * Calculates text bounding rectangle inside text line.
	 *
	 * @param line Image text line
	 * @param startIndex Start index of text block
	 * @param length Length of text block
	 * @return Bounding rectangle
	 */
	private static DrawingRectangle locateTextInLine(TextLine line, int startIndex, int length) {
		DrawingPoint location = DrawingPoint.EMPTY.copy();
		int height = 0;
		int width = 0;
		int start = startIndex;
		int len = length;

		for (TextFragment fragment : line.getFragments()) {
			//find fragment containing starting symbol
			if (start >= fragment.getText().length())
				start -= fragment.getText().length();
			else {
				//calculate replaced region of current fragment
				DrawingRectangle toReplace = DrawingRectangle.fromAwtRectangle(getFragmentBounds(fragment, start, MathExtensions.min(len, fragment.getText().length() - start)));

				//set bounding rectangle location to the fragment's ones if not already set
				if (DrawingPoint.areEqual(location, DrawingPoint.EMPTY)) {
					toReplace.getLocation().copyTo(location);
					height = toReplace.getHeight();
				}

				width = toReplace.getLocation().getX() + toReplace.getWidth() - location.getX();

				//decrease length for next fragments, replaced from their start
				len -= fragment.getText().length() - start;
				start = 0;

				if (len <= 0) {
					break;
				}
			}
		}

		return new DrawingRectangle(location.copy(), new Size(width, height));
	}

	/***
	 * Calculates region to be replaced inside text fragment.
	 *
	 * @param fragment Text fragment to process
	 * @param startIndex Start index of replacement block
	 * @param length Length of replacement block
	 * @return Bounding rectangle to replace
	 */
	private static Rectangle getFragmentBounds(TextFragment fragment, int startIndex, int length) {
		//replacing the whole fragment: return bound rectangle
		if (startIndex == 0 && fragment.getText().length() == length)
			return fragment.getRectangle();

		//else calculate fragment charwidth
		int indent = 0;
		int width = 0;
		float oneCharWidth = estimateTextWidth(fragment.getText());

		//if fragment is empty
		if (oneCharWidth == 0)
			return new Rectangle((int) fragment.getRectangle().getX(), (int) fragment.getRectangle().getY(),
					width, (int) fragment.getRectangle().getHeight());

		//if fragment width is not zero
		double charWidth = fragment.getRectangle().getWidth() /  oneCharWidth;

		//set start index of replacement region
		if (startIndex > 0)
			indent = com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt((MathExtensions.round(estimateTextWidth(StringExtensions.substring(fragment.getText(),
						0, startIndex)) * charWidth)), 14);

		//set width of replacement region
		int len = MathExtensions.min(fragment.getText().length(), length);
		float regionWidth = estimateTextWidth(StringExtensions.substring(fragment.getText(), startIndex, len));
		width = com.belvovio.redaction.internal.c.a.ms.lang.Operators.castToInt(MathExtensions.round(regionWidth * charWidth), 14);

		//return indented rectangle
		return new Rectangle(
				(int) fragment.getRectangle().getX() + indent,
				(int) fragment.getRectangle().getY(),
				width,
				(int) fragment.getRectangle().getHeight());
	}
}

/*
 * Saves shapes as image resources for Markdown output and builds the image markup for them.
 * exportImage or exportShape records the current shape and its resource URI and reports them to
 * the notifier; getText then reads that state, so it must follow a successful export. When a
 * resource-saving callback is set, an adapter runs it before the image callback and can supply the
 * URI to use.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontStream;
import com.belvovio.redaction.internal.chart.axis.internal.ImageLinkEncoder;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class MarkdownImageExporter {
	private ImageWriter2 imageWriter;
	private ResourceNotifier resourceNotifier;
	private MarkdownSaveOptions markdownOptions;
	private ShapeBase currentShape;
	private String resourceUri;
	private IImageSavingCallback imageCallback;

	MarkdownImageExporter(String documentFileName, MarkdownSaveOptions value, ResourceNotifier notifier) throws Exception {
		this.markdownOptions = value;
		this.resourceNotifier = notifier;
		// With a resource callback the adapter chains both callbacks; without one the image
		// callback, possibly null, is used directly.
		this.imageCallback = this.markdownOptions.getResourceSavingCallback() != null
				? new MarkdownImageExporter.ResourceSavingCallbackAdapter(this.markdownOptions.getResourceSavingCallback(), this.markdownOptions.getImageSavingCallback())
				: this.markdownOptions.getImageSavingCallback();
		ImageSaveOptions2 saveOptions = new ImageSaveOptions2(documentFileName, null, this.markdownOptions.getImagesFolder(),
				this.markdownOptions.getImagesFolderAlias(), "", false, this.imageCallback);
		this.imageWriter = new ImageWriter2(saveOptions, this.markdownOptions.getExportImagesAsBase64(), null);
	}

	final boolean exportShape(ShapeBase shape) throws Exception {
		if (!ShapeChecker.isExportable(shape))
			return false;
		else {
			ImageSaveResult saveResult;
			MarkdownImageExporter.ResourceSavingCallbackAdapter adapter;
			// The current shape is recorded before the writer runs, so it changes even when the
			// writer returns null and the method reports false.
			if ((saveResult = this.imageWriter.read(this.currentShape = shape,
					this.markdownOptions.getImageExportOptions())) == null)
				return false;
			else {
				// The adapter's resource URI is used when its resource callback marked the
				// resource as exported; otherwise the writer's URI is used.
				resourceUri = (adapter = ObjectUtils.read(imageCallback, MarkdownImageExporter.ResourceSavingCallbackAdapter.class)) != null && adapter.isResourceUriSet()
								? adapter.getResourceFileUri() : saveResult.getUri();
				resourceNotifier.read(currentShape, resourceUri);
				return true;
			}
		}
	}

	final boolean exportImage(Shape shape) throws Exception {
		if (!ShapeChecker.isExportable(shape))
			return false;
		else {
			// Only when no resource-loading callback is set, image data exists and the linked
			// image cannot be read: a warning is raised and the source name itself becomes the
			// URI, with no image written.
			if (shape.getDocument().getResourceLoadingCallback() == null
					&& shape.getImageData() != null && !isImageAvailable(shape)) {
				currentShape = shape;
				CharUtils.read(shape.getDocument().getWarningCallback(), 255,
						8, StringFormatter.format("The image is not available: {0}.",
								shape.getImageData().getSourceFullName()));
				resourceUri = shape.getImageData().getSourceFullName();
				resourceNotifier.read(currentShape, resourceUri);
				return true;
			} else {
				return exportShape(shape);
			}
		}
	}

	private static boolean isImageAvailable(Shape shape) throws Exception {
		Document document;
		if (shape.getImageData() == null) {
			return false;
		} else if (!shape.getImageData().isLinkOnly()) {
			return true;
		} else if ((document = ObjectUtils.read(shape.getDocument(), Document.class)) != null) {
			try {
				FontStream stream = CharUtils.openStream(shape.getImageData().getSourceFullName(), document);

				boolean available;
				try {
					available = stream.getLength() != 0L;
				} finally {
					if (stream != null) {
						stream.close();
					}

				}

				return available;
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	final String getText() {
		String reference = resourceNotifier.getReference(currentShape, resourceUri);
		String titlePart = !StringFormatter.isNullOrEmpty(getTitle()) ? StringFormatter.format(" \"{0}\"", getTitle()) : "";
		String link = markdownOptions.getExportImagesAsBase64() ? resourceUri : ImageLinkEncoder.encode(resourceUri);
		// Inline form is used when link export mode is 1 or when the notifier has no usable
		// reference for this URI and title. Base64 export puts the URI in unencoded.
		boolean inlineLink = markdownOptions.getLinkExportMode() == 1 || !resourceNotifier.isReferenceAvailable(resourceUri, getTitle());
		String altText = TextMetrics.stripChars(currentShape.getAlternativeText(), "\r\n");
		String text = StringFormatter.format("{0}{1}{2}{3}{4}{5}{6}", "![", altText, "]", Character.valueOf('('),
				link, titlePart, Character.valueOf(')'));
		if (!inlineLink) {
			boolean hasOwnAltText;
			// The reference loses its first and last character before the comparison, so "[logo]"
			// becomes "logo". The alt text is kept in front only when it is not empty and the
			// reference is empty or differs from the shape's alternative text; otherwise just "!"
			// and the reference are written.
			text = (hasOwnAltText = !StringFormatter.areEqual(altText, "") && (StringFormatter.areEqual(reference, "")
					|| !StringFormatter.areEqual(reference.substring(1, 1 + (reference.length() - 2)), currentShape.getAlternativeText())))
					? StringFormatter.format("{0}{1}{2}{3}", "![", altText, "]", reference) : StringFormatter.format("!{0}", reference);
		}

		return text;
	}

	private String getTitle() {
		Shape shape;
		// A Shape takes its title from its image data; any other shape uses its own title.
		return (shape = ObjectUtils.read(currentShape, Shape.class)) != null ? shape.getImageData()
				.getTitle() : currentShape.getTitle();
	}

	private static class ResourceSavingCallbackAdapter implements IImageSavingCallback {
		private ResourceSavingArgs resourceArgs;
		private IResourceSavingCallback resourceCallback;
		private IImageSavingCallback imageCallback;

		ResourceSavingCallbackAdapter(IResourceSavingCallback resourceCallback, IImageSavingCallback imageCallback) {
			this.resourceCallback = resourceCallback;
			this.imageCallback = imageCallback;
		}

		@Override
		public void imageSaving(ImageSavingArgs args) throws Exception {
			// The resource callback may replace the file name, stream and keep-open flag, and
			// these are copied back into the image arguments before the image callback sees them.
			if (this.resourceCallback != null) {
				resourceArgs = new ResourceSavingArgs(args.getDocument(), args.getImageFileName(), "");
				resourceCallback.resourceSaving(resourceArgs);
				args.setImageFileName(resourceArgs.getResourceFileName());
				args.setImageStream(resourceArgs.getResourceStream());
				args.setKeepImageStreamOpen(resourceArgs.getKeepResourceStreamOpen());
			}

			if (this.imageCallback != null) {
				this.imageCallback.imageSaving(args);
			}

		}

		/**
		 * Valid only after imageSaving has run with a resource callback, because resourceArgs is
		 * set only there.
		 */
		final boolean isResourceUriSet() {
			return this.resourceArgs.isResourceExported();
		}

		final String getResourceFileUri() {
			return this.resourceArgs.getResourceFileUri();
		}
	}
}

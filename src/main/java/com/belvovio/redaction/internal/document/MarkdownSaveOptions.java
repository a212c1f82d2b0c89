/*
 * Holds Markdown save settings: export modes for lists, links, math, empty paragraphs and HTML,
 * table alignment, image folder paths and callbacks. Image-related values live in an
 * ImageExportOptions object instead of fields of this class. The image saving callback and the
 * base64 flag are read straight from that object.
 */
package com.belvovio.redaction.internal.document;

/// Allows the user to specify additional options when saving Markdown document.
public class MarkdownSaveOptions extends TxtSaveOptionsBase
{
	private int exportAsHtml;
	private int listExportMode;
	private boolean exportUnderlineFormatting;
	private int officeMathExportMode;
	private int emptyParagraphExportMode;
	private ImageExportOptions imageExportOptions;

	private String imagesFolder;
	private String imagesFolderAlias;
	private int tableContentAlignment;
	private int linkExportMode;
	/// Gets the callback, which gets notified about resources being exported.
	private IResourceSavingCallback resourceSavingCallback;

	/**
	 * Image export starts enabled, and both folder strings start empty rather than null.
	 */
	public MarkdownSaveOptions()
	{
		imagesFolder = "";
		imagesFolderAlias = "";
		imageExportOptions = new ImageExportOptions();
		imageExportOptions.exportImagesEnabled = true;
	}

	/**
	 * Returns the fixed code 73 whatever the other settings are.
	 */
	@Override
	public int getSaveFormat()
	{
		return 73;
	}

	public int getTableContentAlignment()
	{
		return tableContentAlignment;
	}

	public String getImagesFolder()
	{
		return imagesFolder;
	}

	public String getImagesFolderAlias()
	{
		return imagesFolderAlias;
	}

	public IImageSavingCallback getImageSavingCallback()
	{
		return imageExportOptions.imageSavingCallback;
	}

	public IResourceSavingCallback getResourceSavingCallback()
	{
		return resourceSavingCallback;
	}


	public boolean getExportImagesAsBase64()
	{
		return imageExportOptions.exportImagesAsBase64;
	}

	public int getListExportMode()
	{
		return listExportMode;
	}

	public boolean getExportUnderlineFormatting()
	{
		return exportUnderlineFormatting;
	}

	public int getLinkExportMode()
	{
		return linkExportMode;
	}

	public int getOfficeMathExportMode()
	{
		return officeMathExportMode;
	}

	public int getExportAsHtml()
	{
		return exportAsHtml;
	}

	public int getEmptyParagraphExportMode()
	{
		return emptyParagraphExportMode;
	}

	/**
	 * Copies the inherited anti-aliasing setting into the image options on every call, so a change
	 * made after an earlier call is picked up. The same instance is returned each time, not a
	 * copy.
	 */
	final ImageExportOptions getImageExportOptions()
	{
		imageExportOptions.useAntiAliasing = getUseAntiAliasing();
		return imageExportOptions;
	}
}

package com.belvovio.redaction.internal.c.a.n;

import com.belvovio.redaction.internal.c.a.n.internal.aq.aJ;
import com.belvovio.redaction.internal.c.a.n.internal.aq.z;
import com.belvovio.redaction.internal.c.a.n.internal.at.M;
import com.belvovio.redaction.internal.c.a.n.internal.ay.p;
import com.belvovio.redaction.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.redaction.internal.c.a.n.system.drawing.ImageFormat;

import java.io.InputStream;
import java.util.Date;

/**
 * Represents a file embedded in the document. The file content is saved as binary data without any modifications.
 * A custom icon can be specified for the attached file.
 */
public class AttachedFile extends Node
        implements IOutlineElementChildNode, IPageChildNode, ITaggable {

	/**
	 * The last modification date of the attached file
	 */
	private z lastModifiedTime = new z();

	/**
	 * The max width and height of the embedded icon in points. By default max width and height is equal to 24 points (default
	 * icon size)
	 */
	private float maxWidth;
	private float maxHeight;
	private boolean sizeSetByUser;

	private String text;
	private String alternativeTextTitle;
	private String alternativeTextDescription;
	private int alignment;

	/**
	 * Gets the name of the embedded file.
	 */
	private String fileName;

	/**
	 * Gets file path if it specified.
	 */
	private String filePath;

	/**
	 * Gets the currently used width of the icon of the embedded file in points.
	 */
	private float width;

	/**
	 * Gets the currently used height of the icon of the embedded file in points.
	 */
	private float height;

	/**
	 * Gets or sets the horizontal offset of the attached file.
	 * 
	 */
	private float horizontalOffset;

	@Override
	public float getHorizontalOffset() {
		return this.horizontalOffset;
	}

	@Override
	public void setHorizontalOffset(float value) {
		this.horizontalOffset = value;
	}

	/**
	 * Gets or sets the vertical offset of the attached file.
	 * 
	 */
	private float verticalOffset;

	@Override
	public float getVerticalOffset() {
		return this.verticalOffset;
	}

	@Override
	public void setVerticalOffset(float value) {
		this.verticalOffset = value;
	}

	/**
	 * Gets icon of the embedded file.
	 */
	private byte[] icon;

	/**
	 * Gets extension of the icon.
	 */
	private String iconExtension;

	/**
	 * Gets data of the embedded file as binary data.
	 */
	private byte[] bytes;

	/**
	 * Gets extension of the embedded file.
	 */
	private String extension;

	/**
	 * Whether attached file should be printed.
	 */
	private boolean printout;

	/**
	 * Gets the list of tags of the attached file.
	 */
	private List<ITag> tags;

	/**
	 * Initializes a new instance of the {@link AttachedFile} class.
	 */
	public AttachedFile() {
		
		super(10);

		this.setLastModifiedTimeInternal(z.o());

		// Width and height start equal to their maxima at the 24-point default. Only the max
		// values feed getIconSize.
		this.setMaxWidth(AttachedFile.DEFAULT_ICON_SIZE);
		this.setMaxHeight(AttachedFile.DEFAULT_ICON_SIZE);
		this.setWidth(AttachedFile.DEFAULT_ICON_SIZE);
		this.setHeight(AttachedFile.DEFAULT_ICON_SIZE);

		// Tags are created here and setTags is private, so getTags is never null and returns the
		// live list, not a copy.
		this.setTags(new List<ITag>());
	}

	/**
	 * The default size of the icon of the embedded file in points.
	 */
	private static final float DEFAULT_ICON_SIZE = 24.0F;

	/**
	 * Offset used when measuring the width of the tags.
	 */
	private static final float ATTACHED_FILE_TAGS_OFFSET = 10.0F;

	/**
	 * Horizontal space added around the icon and the file name.
	 */
	private static final float ATTACHED_FILE_WIDTH_SPACE = 10.0F;

	/**
	 * Vertical space added between the icon and the file name.
	 */
	private static final float ATTACHED_FILE_HEIGHT_SPACE = 15.0F;

	/**
	 * Gets the last modification date of the attached file
	 * 
	 */
	public Date getLastModifiedTime() {
		return z.d(this.getLastModifiedTimeInternal());
	}

	z getLastModifiedTimeInternal() {
		return this.lastModifiedTime.H();
	}

	public void setLastModifiedTime(Date value) {
		this.setLastModifiedTimeInternal(z.a(value));
	}

	void setLastModifiedTimeInternal(z value) {
		this.lastModifiedTime = value.H();
	}

	/**
	 * Gets the max width of the embedded icon in points. By default max width is equal to 24 points (default icon size)
	 */
	public float getMaxWidth() {
		return this.maxWidth;
	}

	public void setMaxWidth(float value) {
		this.maxWidth = value;
	}

	/**
	 * Gets the max height of the embedded icon in points. By default max height is equal to 24 points (default icon size)
	 */
	public float getMaxHeight() {
		return this.maxHeight;
	}

	public void setMaxHeight(float value) {
		this.maxHeight = value;
	}

	/**
	 * Gets or sets a value indicating whether the size of the attached file icon was set by the user.
	 */
	public boolean isSizeSetByUser() {
		return this.sizeSetByUser;
	}

	public void setSizeSetByUser(boolean value) {
		this.sizeSetByUser = value;
	}

	/**
	 * Gets text of the node.
	 * 
	 */
	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		this.text = value;
	}

	/**
	 * Gets or sets alternative text title of the object.
	 * 
	 */
	public final String getAlternativeTextTitle() {
		return alternativeTextTitle;
	}

	public final void setAlternativeTextTitle(String value) {
		alternativeTextTitle = value;
	}

	/**
	 * Gets or sets alternative text description of the object.
	 */
	public final String getAlternativeTextDescription() {
		return alternativeTextDescription;
	}

	public final void setAlternativeTextDescription(String value) {
		alternativeTextDescription = value;
	}

	/**
	 * Gets the alignment of the file within the parent container.
	 * 
	 */
	@Override
	public int getAlignment() {
		return this.alignment;
	}

	public void setAlignment(int value) {
		this.alignment = value;
	}

	/**
	 * Gets the name of the embedded file.
	 */
	public String getFileName() {
		return this.fileName;
	}

	void setFileName(String value) {
		this.fileName = value;
	}

	/**
	 * Gets file path if it specified.
	 */
	public String getFilePath() {
		return this.filePath;
	}

	void setFilePath(String value) {
		this.filePath = value;
	}

	/**
	 * Gets the currently used width of the icon of the embedded file in points.
	 */
	public float getWidth() {
		return this.width;
	}

	void setWidth(float value) {
		this.width = value;
	}

	/**
	 * Gets the currently used height of the icon of the embedded file in points.
	 */
	public float getHeight() {
		return this.height;
	}

	void setHeight(float value) {
		this.height = value;
	}

	/**
	 * Gets icon of the embedded file.
	 */
	public byte[] getIcon() {
		return this.icon;
	}

	void setIcon(byte[] value) {
		this.icon = value;
	}

	/**
	 * Gets extension of the icon.
	 */
	public String getIconExtension() {
		return this.iconExtension;
	}

	void setIconExtension(String value) {
		this.iconExtension = value;
	}

	/**
	 * Gets data of the embedded file as binary data.
	 */
	public byte[] getBytes() {
		return this.bytes;
	}

	void setBytes(byte[] value) {
		this.bytes = value;
	}

	/**
	 * Gets extension of the embedded file.
	 */
	public String getExtension() {
		return this.extension;
	}

	void setExtension(String value) {
		this.extension = value;
	}

	public boolean isPrintout() {
		return printout;
	}

	public void setPrintout(boolean value) {
		printout = value;
	}

	/**
	 * Gets the list of tags of the attached file.
	 * */
	@Override
	public final List<ITag> getTags() {
		return tags;
	}

	private void setTags(List<ITag> value) {
		tags = value;
	}

	@Override
	public void accept(DocumentVisitor visitor) {
		// An attached file has no children, so the visitor gets start and end back to back.
		visitor.visitAttachedFileStart(this);
		visitor.visitAttachedFileEnd(this);
	}

	@Override
	float calculateTagsWidth() {
		return du.a(this.getTags(), ATTACHED_FILE_TAGS_OFFSET);
	}

	@Override
	M calculateInnerSize(M parentInnerSize) {
		M iconSize = this.getIconSize();

		ParagraphStyle attachedFileText = ParagraphStyle.getDefault();
		// Printout doubles the label font, from 10 to 20, so the measured text grows with it.
		attachedFileText.setFontSize(this.isPrintout() ? 20 : 10);

		// The file name is measured as a single run with Float.MAX_VALUE as its width limit, so
		// the parent's inner size never narrows it. parentInnerSize is not read here.
		M textSize = cO
				.a(com.belvovio.redaction.internal.c.a.n.internal.aq.e.a(new TextRun[] {
						new TextRun(this.getFileName(), TextStyle.fromParagraphStyle(attachedFileText)) }),
						Float.MAX_VALUE, attachedFileText, 0, 0f, this.getDocumentContext())
				.c();

		// Height is icon height plus the 15-point gap plus text height, e.g. 24 + 15 + 12 = 51.
		// The width combines icon width plus 10 with text width plus 5, e.g. 34 and 45 for a
		// 24-point icon and a 40-point name.
		return new M(
				aJ.a(iconSize.b() + ATTACHED_FILE_WIDTH_SPACE, textSize.b() + ATTACHED_FILE_WIDTH_SPACE / 2),
				iconSize.c() + ATTACHED_FILE_HEIGHT_SPACE + textSize.c());
	}

	@Override
	com.belvovio.redaction.internal.c.a.n.internal.at.z calculateRelativePosition() {
		return cV.b(this);
	}

	M getIconSize() {
		// The icon size is always the max width and height. The current width and height and the
		// icon bytes play no part in layout.
		final M defaultIconSize = new M(getMaxWidth(), getMaxHeight());
		return defaultIconSize;
	}

	private void setIconAndExtension(p icon, ImageFormat format) {
		// The icon is kept as bytes, and its extension string is taken from the format, not from
		// the icon data.
		this.setIcon(com.belvovio.redaction.internal.c.a.n.internal.foundation.o.b(icon));
		this.setIconExtension(format.toString());
	}

	/**
	 * Creates new AttachedFile from file path.
	 * 
	 * @param path
	 *            File path
	 */
	public AttachedFile(String path) {
		this();

		// Name and extension come from the path, and the file content is read from it right away.
		// The path is kept as given.
		this.setFileName(com.belvovio.redaction.internal.c.a.n.internal.ay.o.a(path));
		this.setExtension(com.belvovio.redaction.internal.c.a.n.internal.ay.o.e(path));
		this.setBytes(com.belvovio.redaction.internal.c.a.n.internal.ay.e.i(path));
		this.setFilePath(path);
	}

	/**
	 * Creates new AttachedFile from file path and icon stream.
	 * 
	 * @param filePath
	 *            File path
	 * @param iconStream
	 *            Icon stream
	 * @param format
	 *            Icon format
	 */
	public AttachedFile(String filePath, InputStream iconStream, ImageFormat format) {
		// The chained constructor reads the file before the icon is applied, so a failing file
		// path stops the icon from being read.
		this(filePath, p.b(iconStream), format);
	}

	AttachedFile(String filePath, p iconStream, ImageFormat format) {
		this(filePath);
		this.setIconAndExtension(iconStream, format);
	}

	/**
	 * Creates new AttachedFile from file stream.
	 * 
	 * @param fileName
	 *            File name
	 * @param fileStream
	 *            File stream
	 */
	public AttachedFile(String fileName, InputStream fileStream) {
		this(fileName, p.b(fileStream));
	}

	AttachedFile(String fileName, p fileStream) {
		this();

		// The buffer length is the value of fileStream.d() narrowed to int, and the content is
		// copied with a single read call.
		byte[] bytes = new byte[(int) fileStream.d()];
		fileStream.a(bytes, 0, bytes.length);

		this.setBytes(bytes);
		this.setFileName(fileName);
		// The extension is taken from the given name. filePath stays null for stream-built
		// instances.
		this.setExtension(com.belvovio.redaction.internal.c.a.n.internal.ay.o.e(fileName));
	}

	/**
	 * Creates new AttachedFile from file stream and icon stream.
	 * 
	 * @param fileName
	 *            File name
	 * @param fileStream
	 *            File stream
	 * @param iconStream
	 *            Icon stream
	 * @param format
	 *            Icon format
	 */
	public AttachedFile(String fileName, InputStream fileStream, InputStream iconStream, ImageFormat format) {
		// File content is read before the icon stream. The icon's extension is the format's
		// toString value.
		this(fileName, fileStream);
		this.setIconAndExtension(p.b(iconStream), format);
	}

}

/*
 * Loads a source through subclass hooks and a BookMetadataReader, then adds metadata and a cover
 * image. loadDocument calls openSource first, then branches on the reader's encryption type. For
 * type 0, readContent runs with the base URI cleared and this loader as resource-loading callback;
 * both are restored in finally even if reading throws. Author, subject and cover are then applied.
 * Types 1 and 2 throw UnsupportedFileFormatException, and any other value throws
 * IllegalStateException. isEncrypted always reports false and getDecryptor returns null.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.document.internal.BookMetadataReader;
import com.belvovio.redaction.internal.chart.axis.internal.FontStream;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

abstract class EncryptedDocumentLoader implements IResourceLoadingCallback, DocumentReader
{
    private Document document;

    protected EncryptedDocumentLoader(Document document)
    {
        this.document = document;
    }

    @Override
    public final void loadDocument() throws Exception
    {
        openSource();
        switch (getReader().getEncryptionType())
        {
            case 0:
                String previousBaseUri = document.getBaseUri();
                IResourceLoadingCallback previousCallback = document.getResourceLoadingCallback();

                try
                {
                    document.setBaseUri("");
                    document.setResourceLoadingCallback(this);

                    readContent();
                }
                finally
                {
                    document.setBaseUri(previousBaseUri);
                    document.setResourceLoadingCallback(previousCallback);
                }

                // Metadata and cover run only after the base URI and callback are restored.
                applyAuthor();
                applySubject();
                insertCoverImage();
                break;
            case 1:
                throw new UnsupportedFileFormatException("Old MobiPocket encryption is not yet supported.");
            case 2:
                throw new UnsupportedFileFormatException("MobiPocket encryption is not yet supported.");
            default:
                throw new IllegalStateException("Unknown encryption.");
        }
    }

    protected abstract BookMetadataReader getReader();

    protected abstract void openSource() throws Exception;

    protected abstract void readContent() throws Exception;

    protected abstract byte[] readImageBytes(int index) throws Exception;

    private void applyAuthor()
    {
        String author = getReader().getAuthor(getReader().getMetadata());
        // An empty or null author leaves the existing property unchanged; applySubject works the
        // same way.
        if (StringUtils.isNotEmpty(author))
            document.getBuiltInDocumentProperties().setAuthor(author);
    }

    private void applySubject()
    {
        String subject = getReader().getSubject(getReader().getMetadata());
        if (StringUtils.isNotEmpty(subject))
            document.getBuiltInDocumentProperties().setSubject(subject);
    }

    private void insertCoverImage() throws Exception
    {
        int coverIndex = getReader().getCoverImageIndex();
        // A cover index of -1 inserts nothing.
        if (coverIndex == -1)
            return;

        DocumentBuilder builder = new DocumentBuilder(document);
        Shape shape = builder.insertImage(readImageBytes(coverIndex));

        shape.setWrapType(1);
        shape.setHorizontalAlignment(2);
        shape.setVerticalAlignment(2);
        shape.setRelativeHorizontalPosition(1);
        shape.setRelativeVerticalPosition(1);
        // Aspect ratio is unlocked while width and height are set to the page size, then locked
        // again.
        shape.setAspectRatioLocked(false);
        shape.setWidth(builder.getPageSetup().getPageWidth());
        shape.setHeight(builder.getPageSetup().getPageHeight());
        shape.setAspectRatioLocked(true);

        builder.insertBreak(1);
    }

    protected final Document getDocument()
    {
        return document;
    }

    @Override
    public final boolean isEncrypted()
    {
        return false;
    }

    @Override
    public final FontStream getDecryptor()
    {
        return null;
    }
}

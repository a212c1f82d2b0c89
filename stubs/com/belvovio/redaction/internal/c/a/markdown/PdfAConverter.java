package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * What PDFBox can do towards PDF/A-1 for the documents the callers convert (pages made of
 * images): PDF 1.4, no encryption, an sRGB output intent, and (transparency Mask) images with a
 * soft mask flattened onto white. Saving then writes no object streams (PdfDocument). PDFBox has no PDF/A
 * converter: fonts, tagging (the "a" level needs a structure tree) and other content are not
 * changed, and the pdfaid entries the callers add are not checked.
 */
final class PdfAConverter {
    private PdfAConverter() {
    }

    static void convert(PDDocument document, PdfAConversionOptions options) {
        try {
            document.setVersion(1.4f);
            document.setAllSecurityToBeRemoved(true);
            if (document.getDocumentCatalog().getOutputIntents().isEmpty()) {
                byte[] profile = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
                PDOutputIntent intent = new PDOutputIntent(document, new ByteArrayInputStream(profile));
                intent.setInfo("sRGB IEC61966-2.1");
                intent.setOutputCondition("sRGB IEC61966-2.1");
                intent.setOutputConditionIdentifier("sRGB IEC61966-2.1");
                intent.setRegistryName("http://www.color.org");
                document.getDocumentCatalog().addOutputIntent(intent);
            }
            if (options.transparency() == TransparencyAction.Mask) {
                for (PDPage page : document.getPages()) {
                    flattenSoftMasks(document, page.getResources());
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static void flattenSoftMasks(PDDocument document, PDResources resources) throws IOException {
        if (resources == null) {
            return;
        }
        for (COSName name : resources.getXObjectNames()) {
            PDXObject xobject = resources.getXObject(name);
            if (xobject instanceof PDImageXObject && ((PDImageXObject) xobject).getSoftMask() != null) {
                BufferedImage masked = ((PDImageXObject) xobject).getImage();
                BufferedImage flat = new BufferedImage(masked.getWidth(), masked.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = flat.createGraphics();
                graphics.setColor(Color.WHITE);
                graphics.fillRect(0, 0, flat.getWidth(), flat.getHeight());
                graphics.drawImage(masked, 0, 0, null);
                graphics.dispose();
                resources.put(name, LosslessFactory.createFromImage(document, flat));
            }
        }
    }
}

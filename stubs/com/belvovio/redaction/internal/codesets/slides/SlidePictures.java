package com.belvovio.redaction.internal.codesets.slides;

import org.apache.poi.hslf.usermodel.HSLFFill;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.ooxml.POIXMLDocumentPart;
import org.apache.poi.sl.usermodel.PaintStyle;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.Sheet;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSheet;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTBlipFillProperties;
import org.openxmlformats.schemas.presentationml.x2006.main.CTBackground;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * Pictures used as fills: of a sheet's background and of an auto shape. OOXML: the blip of the
 * shape's or background's own blipFill, looked up through the sheet's relations; binary: the
 * picture of a picture or texture fill.
 */
public final class SlidePictures
{
    private SlidePictures()
    {
    }

    /**
     * Replaces the picture's bytes. An OOXML picture's part is emptied first: POI's in-memory
     * part appends what is written to it.
     */
    public static void setData(PictureData picture, byte[] data) throws IOException
    {
        if (picture instanceof XSLFPictureData)
            ((XSLFPictureData) picture).getPackagePart().clear();
        picture.setData(data);
    }

    /** The picture's size in pixels: read from the image's header, else as POI estimates it. */
    public static Dimension pixelSize(PictureData picture)
    {
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(picture.getData())))
        {
            Iterator<ImageReader> readers = input == null ? null : ImageIO.getImageReaders(input);
            if (readers != null && readers.hasNext())
            {
                ImageReader reader = readers.next();
                try
                {
                    reader.setInput(input);
                    return new Dimension(reader.getWidth(0), reader.getHeight(0));
                }
                finally
                {
                    reader.dispose();
                }
            }
        }
        catch (IOException e)
        {
            // not an image ImageIO reads (EMF, WMF, ...): POI's estimate below
        }
        return picture.getImageDimensionInPixels();
    }

    /** The picture filling the sheet's own background, or null. */
    public static PictureData backgroundPicture(Sheet<?, ?> sheet)
    {
        if (sheet instanceof XSLFSheet)
        {
            XSLFSheet xslf = (XSLFSheet) sheet;
            return xslf.getBackground() == null ? null : fillPicture(xslf.getBackground());
        }
        return sheet.getBackground() == null ? null : fillPicture((Shape<?, ?>) sheet.getBackground());
    }

    /** The picture filling the shape, or null. */
    public static PictureData fillPicture(Shape<?, ?> shape)
    {
        if (shape instanceof HSLFShape)
        {
            HSLFFill fill = ((HSLFShape) shape).getFill();
            return fill.getFillStyle().getPaint() instanceof PaintStyle.TexturePaint ? fill.getPictureData() : null;
        }
        XSLFShape xslf = (XSLFShape) shape;
        XmlObject xml = xslf.getXmlObject();
        CTBlipFillProperties fill = null;
        if (xml instanceof CTShape && ((CTShape) xml).getSpPr() != null)
            fill = ((CTShape) xml).getSpPr().getBlipFill();
        else if (xml instanceof CTBackground && ((CTBackground) xml).getBgPr() != null)
            fill = ((CTBackground) xml).getBgPr().getBlipFill();
        if (fill == null || fill.getBlip() == null || !fill.getBlip().isSetEmbed())
            return null;
        POIXMLDocumentPart part = xslf.getSheet().getRelationById(fill.getBlip().getEmbed());
        return part instanceof XSLFPictureData ? (XSLFPictureData) part : null;
    }
}

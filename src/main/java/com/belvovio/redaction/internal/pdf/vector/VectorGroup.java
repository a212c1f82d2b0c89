/*
 * Collects the content-stream operators that make up one graphic primitive. Every op accepted by
 * an add method goes into allItems in arrival order, and the typed add methods also file it in
 * itemsByType under a numeric category code. addCategorized picks codes 1 to 4 from the operator's
 * class, addFontOp uses 5 and registers the named font from the owner page's font map, and addOp6
 * to addOp12 use codes 6 to 12. addContent and addTransform record ops in a lazily created
 * contentItems list, and addTransform also folds the op's matrix into the group's running matrix.
 */
package com.belvovio.redaction.internal.pdf.vector;

import com.belvovio.redaction.internal.c.a.markdown.Matrix;
import com.belvovio.redaction.internal.c.a.markdown.GraphicsMath;
import com.belvovio.redaction.internal.c.a.markdown.ContentItem;
import com.belvovio.redaction.internal.c.a.markdown.PageNode;
import com.belvovio.redaction.internal.pdf.internal.fonts.FontRegistry;
import com.belvovio.redaction.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.redaction.internal.pdf.internal.objects.PdfObject;
import com.belvovio.redaction.internal.pdf.internal.lang.TypeUtils;
import com.belvovio.redaction.internal.pdf.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.pdf.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.pdf.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.redaction.internal.pdf.operators.FontOp;
import com.belvovio.redaction.internal.pdf.operators.ShapeOp;
import com.belvovio.redaction.internal.pdf.operators.MarkOp;
import com.belvovio.redaction.internal.pdf.operators.TextPositionOp;
import com.belvovio.redaction.internal.pdf.operators.ClipOp;
import com.belvovio.redaction.internal.pdf.operators.XObjectOp;
import com.belvovio.redaction.internal.pdf.operators.ColorOp;
import com.belvovio.redaction.internal.pdf.operators.PatternOp;
import com.belvovio.redaction.internal.pdf.operators.FillOp;
import com.belvovio.redaction.internal.pdf.operators.ImageOp;
import com.belvovio.redaction.internal.pdf.operators.StrokeOp;
import com.belvovio.redaction.internal.pdf.operators.TextOp;
import com.belvovio.redaction.internal.pdf.operators.PathOp;
import com.belvovio.redaction.internal.pdf.operators.TransformOp;

/**
 Group of objects

 <p>
 * Контейнер для сгруппированных графических примитивов.
 */

public class VectorGroup
{
    
    /**
     * Keyed by category code: 1 to 4 come from classify, 5 from addFontOp, and 6 to 12 from the
     * addOpN methods.
     */
    private Dictionary<Byte,ContentItem> itemsByType;

    /**
     * Null until the first addContent or addTransform call, so readers must check for null.
     */
    private ArrayList2<ContentItem> contentItems;
   
    private Matrix matrix = new Matrix();
   

    private final boolean ownsMatrix  = false;


    /**
     * Holds ops in arrival order, whichever add method accepted them; addCategorized drops ops of
     * code 0, so such ops appear nowhere in the group.
     */
    private ArrayList2<ContentItem> allItems;

    private PageNode owner;

    final ArrayList2<ContentItem> getAllItems() {
        return allItems;
    }
    private void setAllItems(ArrayList2<ContentItem> value) {
        allItems = value;
    }

    /**
     * Fetched again from the owner's resources on each call, and null when the group has no owner
     * page.
     */
    final PdfDictionary getFontMap()
    {
        if (getOwner() == null)
        {
            return null;
        }
        return GraphicsMath.getResources(getOwner()).getFontMap();
    }

    final PageNode getOwner()
    {
        return owner;
    }

    /**
     Gets matrix's map coordinates

     @return Matrix's map coordinates
     */

    public final Matrix getMatrix()
    {
        return matrix;
    }

    /**
     Sets matrix's map coordinates

     @param value Matrix's map coordinates
     */
    public final void setMatrix(Matrix value)
    {
        matrix = value;
    }

    ArrayList2<ContentItem> getContentItems()
    {
        return contentItems;
    }

    /// <summary>
    /// Коллекция описаний, связанных с графическим примитивом
    /// </summary>

    public final Dictionary<Byte,ContentItem> getItemsByType()
    {
        return itemsByType;
    }

    
    
    VectorGroup(PageNode owner)
    {
        itemsByType = new Dictionary<Byte,ContentItem>();
        setAllItems(new ArrayList2<ContentItem>());
        this.owner = owner;
    }

    /**
     Create copy of object

     @return Copy of object
     */
    final VectorGroup copy()
    {
        VectorGroup result = null;
        // The copy shares the owner, and the containers below are new ones holding the same op
        // objects, so either group can be extended without affecting the other's lists.
        result = new VectorGroup(getOwner());

        {
            result.itemsByType = new Dictionary<Byte,ContentItem>(itemsByType);
        }
        {
            IEnumerator<ContentItem> enumerator = getAllItems().getEnumerator();

            while (enumerator.hasNext())
            {
                ContentItem contItem = enumerator.next();
                result.getAllItems().addItem(contItem);
            }
        }
        // A non-identity matrix is copied component by component so that changes to the copy's
        // matrix leave the original alone; otherwise the copy keeps the new Matrix from its own
        // field initializer.
        if (getMatrix().isIdentity() == false)
        {
            result.setMatrix(new Matrix(getMatrix().getA(), getMatrix().getB(), getMatrix().getC(), getMatrix().getD(), getMatrix().getE(), getMatrix().getF()));
        }
        // Copied only when present, so a group that never received content also has a null
        // contentItems in its copy.
        if (contentItems != null)
        {
            result.contentItems = new ArrayList2<ContentItem>(contentItems);
        }
        return result;
    }

    /**
     Add item of category

     @param op Add object
     */
    final void addCategorized(ContentItem op)
    {
        byte b =classify(op);
        // Masking with 0xFF tests the unsigned byte value; 0 means the op matched none of the
        // classified types, and it is dropped before either collection is touched.
        if ((b & 0xFF)==0 ) return;

        getAllItems().addItem(op);
        itemsByType.put(b, op);
    }

    private static byte classify(ContentItem op)
    {
        // The tests run in this order, so an op matching several of them takes the first code.
        // Example: a FillOp gives 0x04, a TextOp 0x03, a ColorOp 0x01 and a PatternOp 0x02.
        if (isGraphicsOp(op))
        {
            return 0x04;
        }
        else if (isShapeOp(op))
        {
            return 0x03;
        }
        else if (TypeUtils.isInstanceOf(op, ColorOp.class/* typeof(ColorOp)*/))
        {
            return 0x01;
        }
        else if (TypeUtils.isInstanceOf(op, PatternOp.class/* typeof(PatternOp)*/))
        {
            return 0x02;
        }
        else
        {
        	return 0;
        }
    }

    /**
     Add transform

     @param op Operator
     */
    final void addTransform(ContentItem op)
    {
        // The transform op is recorded in allItems and contentItems but never in itemsByType.
        addContent(op);

        if (getMatrix() != null)
        {
            // The current matrix is the first operand and the op's matrix the second, so
            // successive transforms accumulate in the order they were added.
            setMatrix(GraphicsMath.multiply(getMatrix(), TypeUtils.castTo(op, TransformOp.class/* typeof(TransformOp)*/).getMatrix()));
        }
        else
        {
            // With no current matrix, the op's matrix is copied into a new Matrix rather than
            // shared.
            setMatrix(new Matrix(TypeUtils.castTo(op, TransformOp.class/* typeof(TransformOp)*/).getMatrix()));
        }
    }

    private static boolean isGraphicsOp(ContentItem op)
    {
        return TypeUtils.isInstanceOf(op, PathOp.class/* typeof(PathOp)*/) ||
                TypeUtils.isInstanceOf(op, ClipOp.class/* typeof(ClipOp)*/) ||
                TypeUtils.isInstanceOf(op, StrokeOp.class/* typeof(StrokeOp)*/) ||
                TypeUtils.isInstanceOf(op, FillOp.class/* typeof(FillOp)*/) ||
                TypeUtils.isInstanceOf(op, MarkOp.class/* typeof(MarkOp)*/);
    }

    private static boolean isShapeOp(ContentItem op)
    {
        return TypeUtils.isInstanceOf(op, TextOp.class/* typeof(TextOp)*/) ||
                TypeUtils.isInstanceOf(op, TextPositionOp.class/* typeof(TextPositionOp)*/) ||
                TypeUtils.isInstanceOf(op, ImageOp.class/* typeof(ImageOp)*/) ||
                TypeUtils.isInstanceOf(op, XObjectOp.class/* typeof(XObjectOp)*/) ||
                TypeUtils.isInstanceOf(op, ShapeOp.class/* typeof(ShapeOp)*/);
    }

    /**
     Add content of item operator

     @param op Operator
     <p>
     * Добавляем информацию об элементе
     */
    final void addContent(ContentItem op)
    {
        getAllItems().addItem(op);

        // Created on first use, which is why copy and releaseLists both treat it as possibly null.
        if (contentItems == null) contentItems = new ArrayList2<ContentItem>();

        contentItems.addItem(op);

    }

    /**
     Add font operator

     @param op Font operator
     */
    final void addFontOp(ContentItem op)
    {
        getAllItems().addItem(op);
        // Any op passed here is filed under code 5, but only a FontOp triggers the font lookup
        // below.
        itemsByType.put((byte) 0x05, op);
        if (TypeUtils.isInstanceOf(op, FontOp.class/* typeof(FontOp)*/))
        {
            PdfDictionary f = null;
            f = findFont(TypeUtils.castTo(op, FontOp.class/* typeof(FontOp)*/).getName());
            if (f != null)
            {
                // Only a font that is found and valid in the owner's font map is registered; a
                // missing name or an invalid entry is skipped without error.
                FontRegistry.register(f);
            }
        }
    }

    
    /**
     * addOp6 through addOp12 all follow one pattern: append the op to allItems and file it under
     * the fixed code given in the method name.
     */
    final void addOp6(ContentItem op)
    {
        getAllItems().addItem(op);
        itemsByType.put((byte) 0x06, op);
    }
    
    final void addOp7(ContentItem op)
    {
        getAllItems().addItem(op);
        itemsByType.put((byte) 0x07, op);
    }
    
    final void addOp8(ContentItem op)
    {
        getAllItems().addItem(op);
        itemsByType.put((byte) 0x08, op);
    }
    
    final void addOp9(ContentItem op)
    {
        getAllItems().addItem(op);
        itemsByType.put((byte) 0x09, op);
    }
    
    final void addOp10(ContentItem op)
    {
        getAllItems().addItem(op);
        itemsByType.put((byte) 0x0A, op);
    }
    
    final void addOp11(ContentItem op)
    {
        getAllItems().addItem(op);
        itemsByType.put((byte) 0x0B, op);
    }
    
    final void addOp12(ContentItem op)
    {
        getAllItems().addItem(op);
        itemsByType.put((byte) 0x0C, op);
    }

    /**
     Search font by name

     @param name Font name
     @return Font
     */
    private PdfDictionary findFont(String name)
    {
        
        // With no owner page there is no font map, so no font can be found.
        if (getFontMap() == null)
        {
            return null;
        }
        
        PdfObject entry = getFontMap().find(name);
        // An entry that exists but reports itself invalid counts as not found.
        if(entry != null && !entry.isInvalid())
        	return entry.getFont();
        else
        	return null;
    }
}

/*
 * Builds and holds one area box for each of five area type codes of a page, and applies them to a
 * renderer. The page-area constructor turns the page margins into a content rectangle and derives
 * a transform from the page origin and offset. It then turns each page item into an area box with
 * laid-out content and stores it by the item's area type, so a later item of the same type
 * replaces an earlier one. Callers can also fill slots with setArea, read them with getArea, copy
 * the layout with clone, and freeze the body-empty check with lock.
 */
package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.codesets.Collections.Generic.OrderedMap;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentException;
import com.belvovio.redaction.internal.codesets.internal.drawing.RectF;
import com.belvovio.redaction.internal.codesets.internal.geometry.Size;
import com.belvovio.redaction.internal.codesets.internal.geometry.UnitContext;
import com.belvovio.redaction.internal.codesets.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.layout2.FormatHelper;
import com.belvovio.redaction.internal.codesets.internal.pages.BodyPageItem;
import com.belvovio.redaction.internal.codesets.internal.pages.PageArea;
import com.belvovio.redaction.internal.codesets.internal.pages.PageItem;
import com.belvovio.redaction.internal.codesets.internal.render.RenderContext;
import com.belvovio.redaction.internal.codesets.internal.style.Margins;
import com.belvovio.redaction.internal.codesets.ms.System.Disposable;
import com.belvovio.redaction.internal.codesets.ms.System.Integers;
import com.belvovio.redaction.internal.codesets.ms.System.Strings;

import java.util.Iterator;

public class AreaLayout extends PropertyBag {
   /**
    * There is one slot per recognised area type code, and each slot stays null until an area of
    * that type is stored.
    */
   private AreaBox headerArea = null;
   private AreaBox footerArea = null;
   private AreaBox bodyArea = null;
   private AreaBox sideArea = null;
   private AreaBox markerArea = null;
   private OrderedMap<Object, Object> cache = null;
   /**
    * Once lock sets this, isBodyEmpty reports false whatever the body holds, and nothing here
    * clears it.
    */
   private boolean locked = false;

   public AreaLayout() {
   }

   public AreaLayout(PageArea pgArea) {
      Size bounds = new Size(pgArea.getPageWidth().getValue(), pgArea.getPageHeight().getValue());
      Margins pgMargins = pgArea.getMargins();
      // Horizontal margins resolve against the page width and vertical ones against the page
      // height. For example, width 600 with left 50 and right 50 gives a content rectangle at x 50
      // that is 500 wide.
      UnitContext widthContext = new UnitContext(null, 5, bounds.width);
      UnitContext heightContext = new UnitContext(null, 5, bounds.height);
      RectF contentBounds = new RectF(pgMargins.left.resolve(widthContext), pgMargins.top.resolve(heightContext), bounds.width - pgMargins.left.resolve(widthContext) - pgMargins.right.resolve(widthContext), bounds.height - pgMargins.top.resolve(heightContext) - pgMargins.bottom.resolve(heightContext));
      // The same Size goes to computeTransform and then to every createArea call, so all items
      // measure their bounds against whatever size that call leaves in it.
      Size cropSize = new Size(0, 0);
      AffineMatrix cropTransform = AffineMatrix.computeTransform(pgArea.getOrigin(), pgArea.getOffset(), contentBounds.copy(), cropSize);
      Iterator iterator = pgArea.getItems().getValues().iterator();

      try {
         while(iterator.hasNext()) {
            PageItem pgItem = (PageItem)iterator.next();
            AreaBox layoutArea = createArea(pgItem, cropSize, cropTransform);
            AreaContent layoutItem;
            // Items of type 58 are wrapped in BodyContent, and isBodyEmpty relies on this when it
            // casts the body area's content back to BodyContent.
            if (pgItem.getAreaType() == 58) {
               layoutItem = new BodyContent((BodyPageItem)pgItem, layoutArea);
            } else {
               layoutItem = new AreaContent(pgItem, layoutArea);
            }

            // Styles are applied before layoutContent because that step subtracts the content's
            // insets from the computed size.
            FormatHelper.applyStyle(layoutItem, pgItem.getProperties(), false, false, false, false, null);
            FormatHelper.applyTextStyle(layoutItem, pgItem.getProperties(), false, false, false, false, null);
            layoutContent(layoutItem, pgItem, layoutArea.getBounds().copy());
            layoutArea.setContent(layoutItem);
            // setArea ignores unknown type codes, so such items are laid out but never stored.
            this.setArea(pgItem.getAreaType(), layoutArea);
         }
      } finally {
         // When the iterator supports disposal, it is disposed even if a layout step throws.
         if (NumericHelper.isInstance(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

   }

   public final void lock() {
      this.locked = true;
   }

   /**
    * The box is placed at the item bounds mapped through the page transform, but its width and
    * height come from the untransformed bounds. It is marked fixed only for subtypes 57 and 42.
    */
   private static AreaBox createArea(PageItem item, Size cropSize, AffineMatrix cropTransform) {
      RectF itemBounds = item.getBounds(cropSize).copy();
      RectF transformed = cropTransform.transformRect(itemBounds.copy()).copy();
      AreaBox area = new AreaBox(transformed.copy());

      area.setHeight(NumericHelper.convert(itemBounds.getHeight(), 13));
      area.setWidth(NumericHelper.convert(itemBounds.getWidth(), 13));
      FormatHelper.applyStyle(area, item.getProperties(), null);
      area.setFixed(item.getSubType() == 57 || item.getSubType() == 42);
      return area;
   }

   /**
    * The content size is read from sizeMin after computeTransform, minus the insets. For example,
    * a width of 200 with left and right insets of 10 and 15 gives 175.
    */
   private static void layoutContent(AreaContent item, PageItem srcItem, RectF cropRect) {
      Size sizeMin = new Size(0, 0);
      item.setTransform(AffineMatrix.computeTransform(srcItem.getOrigin(), srcItem.getOffset(), cropRect.copy(), sizeMin));
      item.setWidth(sizeMin.width - item.getLeftInset() - item.getRightInset());
      item.setHeight(sizeMin.height - item.getTopInset() - item.getBottomInset());
   }

   /**
    * Unknown codes are silently ignored here, unlike getArea, which throws ArgumentException for
    * them.
    */
   public final void setArea(int areaType, AreaBox area) {
      if (areaType == 57) {
         this.headerArea = area;
      } else if (areaType == 61) {
         this.footerArea = area;
      } else if (areaType == 58) {
         this.bodyArea = area;
      } else if (areaType == 59) {
         this.sideArea = area;
      } else if (areaType == 56) {
         this.markerArea = area;
      }

   }

   public final AreaBox getArea(int areaType) {
      switch (areaType) {
         case 56:
            return this.markerArea;
         case 57:
            return this.headerArea;
         case 58:
            return this.bodyArea;
         case 59:
            return this.sideArea;
         case 61:
            return this.footerArea;
         default:
            throw new ArgumentException(Strings.concat("No such area class with ID = ", Integers.toText(areaType)));
      }
   }

   /**
    * This returns true when there is no body area. Otherwise the body content must be a
    * BodyContent, as the constructor guarantees for type 58 items.
    */
   public final boolean isBodyEmpty() {
      if (this.locked) {
         return false;
      } else {
         return this.bodyArea == null ? true : ((BodyContent)this.bodyArea.getContent()).isEmpty();
      }
   }

   /**
    * Each non-null area is cloned so the copy shares no boxes with the original. The copy is built
    * fresh, so it starts unlocked.
    */
   @Override
   public final Object clone() {
      AreaLayout copy = (AreaLayout)super.cloneInto(new AreaLayout());
      if (this.headerArea != null) {
         copy.headerArea = (AreaBox)this.headerArea.clone();
      }

      if (this.footerArea != null) {
         copy.footerArea = (AreaBox)this.footerArea.clone();
      }

      if (this.bodyArea != null) {
         copy.bodyArea = (AreaBox)this.bodyArea.clone();
      }

      if (this.sideArea != null) {
         copy.sideArea = (AreaBox)this.sideArea.clone();
      }

      if (this.markerArea != null) {
         copy.markerArea = (AreaBox)this.markerArea.clone();
      }

      return copy;
   }

   /**
    * Areas are applied in the order header, footer, body, side, marker, and empty slots are
    * skipped.
    */
   public final void applyTo(RenderContext renderer) {
      if (this.headerArea != null) {
         this.headerArea.apply(renderer);
      }

      if (this.footerArea != null) {
         this.footerArea.apply(renderer);
      }

      if (this.bodyArea != null) {
         this.bodyArea.apply(renderer);
      }

      if (this.sideArea != null) {
         this.sideArea.apply(renderer);
      }

      if (this.markerArea != null) {
         this.markerArea.apply(renderer);
      }

   }
}

package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsCalculator;
import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.document.internal.ColumnLayout;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.chart.axis.document.internal.DrawingUpdater;
import com.belvovio.redaction.internal.chart.axis.internal.FontFactory;
import com.belvovio.redaction.internal.chart.axis.internal.IdentityTransform;
import com.belvovio.redaction.internal.chart.axis.document.internal.LayoutContext;
import com.belvovio.redaction.internal.chart.axis.document.internal.PathMeasure;
import com.belvovio.redaction.internal.chart.axis.internal.RuleBuilder;
import com.belvovio.redaction.internal.chart.axis.document.internal.ScaleTransform;

import java.util.ArrayList;

/**
 * Represents class to balance the document columns;.
 */
final class ColumnBalancer {
   private int itemsPerColumn = -1;
   private int extraItems = -1;
   private float scale = 1f;
   private float fitScale = 1f;
   private RuleBuilder[] pathways;
   private BoundsRect outputRect;
   private ArrayList<Integer> alignments;
   private RuleBuilder[] lines;
   private float[] lineHeights;
   private ArrayList<Drawable> blocks;
   private ArrayList<BoundsRect> boxes;

   /**
    * Initializes a new instance of the ColumnBalancer class;.
    *
    * @param pathways The pathways.
    * @param outputRect The output rect.
    */
   private ColumnBalancer(RuleBuilder[] pathways, BoundsRect outputRect) {
      // updateCounts divides by pathways.length, so at least one pathway is required.
      if (pathways == null || pathways.length == 0) throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: pathways");
      if (outputRect.isEmpty()) throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: outputRect");
      this.pathways = pathways;
      this.outputRect = outputRect;
   }

   /**
    * Balance the specified rule.
    *
    * @param rule The rule.
    * @param pathways The pathways.
    * @param clipRect The clip rect.
    * @param outputRect The output rect.
    * @param fonts The fonts.
    * @param context The context.
    * @return The column layout.
    * @throws Exception Exception.
    */
   static ColumnLayout Balance(LayoutRule rule, RuleBuilder[] pathways, Shading clipRect, BoundsRect outputRect, FontFactory fonts, LayoutContext context) throws Exception
   {
      return new ColumnBalancer(pathways, outputRect).balanceColumns(
         rule, clipRect, fonts, context);
   }

   /**
    * Balances the specified rule.
    *
    * @param rule The rule.
    * @param clipRect The clip rect.
    * @param fonts The fonts.
    * @param context The context.
    * @return The column layout.
    * @throws Exception Exception.
    */
   private ColumnLayout balanceColumns(LayoutRule rule, Shading clipRect, FontFactory fonts, LayoutContext context) throws Exception
   {
      // Fills blocks, boxes and alignments in parallel; index i in each list refers to the same
      // item.
      collectBlocks(rule, clipRect, fonts, context, new int[] {
         825, 
         830, 
         815, 
         810, 
         820, 
         140, 
         80, 
         300
      });
      // With no blocks nothing is scaled and no lines are built.
      if (this.blocks.size() == 0)
      {
         return ColumnLayout.EMPTY;
      }
      // The counts must be set before both scale steps and columnIndexOf, which read them.
      updateCounts();
      computeScale();
      computeFitScale();
      this.lines = LineBuilder.buildLines(
         this.boxes, 
         this.outputRect, 
         this.pathways, 
         this.itemsPerColumn, 
         this.extraItems, 
         this.scale, 
         this.fitScale);
      // positionBlocks reads lineHeights[i] per block, so buildLines must return at least one line
      // per block.
      computeLineHeights();
      // Must run after computeFitScale, so the final scale is applied, and before positionBlocks,
      // which uses the rescaled widths.
      updateBoxes();
      positionBlocks();
      return new ColumnLayout(this.blocks.toArray(new Drawable[0]), this.boxes.toArray(new BoundsRect[0]), this.lines, this.lineHeights);
   }

   /**
    * Updates the counts.
    */
   private void updateCounts()
   {
      // For example, 7 blocks over 3 pathways give 2 per column plus 1 extra, so the first column
      // takes 3 items.
      this.itemsPerColumn = this.blocks.size() / this.pathways.length;
      this.extraItems = this.blocks.size() % this.pathways.length;
   }

   /**
    * Collects the blocks.
    *
    * @param rule The rule.
    * @param clipRect The clip rect.
    * @param fonts The fonts.
    * @param context The context.
    * @param options The options.
    * @throws Exception Exception.
    */
   private void collectBlocks(LayoutRule rule, Shading clipRect, FontFactory fonts, LayoutContext context, int[] options) throws Exception
   {
      BlockCollector collector = new BlockCollector(rule, clipRect, fonts, context);
      collector.collect(options);
      this.blocks = collector.getBlocks();
      this.boxes = collector.getBoxes();
      this.alignments = collector.getAlignments();
   }

   /**
    * Updates the boxes.
    *
    * @throws Exception Exception.
    */
   private void updateBoxes() throws Exception {
      BoundsCalculator calc = new BoundsCalculator();
      ScaleTransform scaleTransform = new ScaleTransform();
      for (int i = 0; i < this.blocks.size(); i++) {
         scaleTransform.apply(this.blocks.get(i), this.scale);
         this.boxes.set(i, calc.calculate(this.blocks.get(i)));
      }
   }

   /**
    * Computes the scale.
    */
   private void computeScale()
   {
      // The smallest ratio over all columns wins; starting at 1 means blocks are never enlarged.
      float scale = 1f;
      int k = 0;
      for (int i = 0; i < this.pathways.length; i++)
      {
         int itemsForColumn = this.itemsPerColumn + ((i < this.extraItems) ? 1 : 0);
         float itemsWidth = 0f;
         for (int j = 0; j < itemsForColumn; j++)
         {
            itemsWidth += this.boxes.get(k++).getHeight();
         }
         float s = computeRatio(this.outputRect.getPackedSize(), itemsWidth);
         if (s < scale)
         {
            scale = s;
         }
         // Stops once every box has been assigned to a column.
         if (this.boxes.size() <= k)
         {
            break;
         }
      }
      // Stored in fitScale, which computeFitScale uses as its starting value.
      this.fitScale = scale;
   }

   /**
    * Computes the fit scale.
    *
    * @throws Exception Exception.
    */
   private void computeFitScale() throws Exception
   {
      float fitScale = this.fitScale;
      float[] pathLengths = new float[this.pathways.length];
      for (int i = 0; i < this.pathways.length; i++)
      {
         pathLengths[i] = PathMeasure.measureLength(
            this.pathways[i]);
      }
      for (int i = 0; i < this.blocks.size(); i++)
      {
         float h = this.boxes.get(i).getWidth();
         int col = columnIndexOf(i);
         // Shrinks only blocks wider than their column's path, for example width 100 on a path of
         // 80 with fitScale 0.5 gives 0.4.
         if (pathLengths[col] < h)
         {
            // Each candidate is derived from this.fitScale, not the running minimum, so reductions
            // do not compound; only the smallest is kept.
            float scale = this.fitScale * (pathLengths[col] / h);
            if (scale < fitScale)
            {
               fitScale = scale;
            }
         }
      }
      // This value, not fitScale, is what updateBoxes applies to the blocks.
      this.scale = fitScale;
   }

   /**
    * Computes the ratio.
    *
    * @param pathwayLength The packed size of the output rect.
    * @param itemsWidth The items width.
    * @return The Single.
    */
   private static float computeRatio(long pathwayLength, float itemsWidth)
   {
      // the packed size holds two floats; the low bits are read directly
      return 1 / (1 + 2 * itemsWidth / Math.max(Float.intBitsToFloat((int) pathwayLength), ChartNumbers.unpackHigh(pathwayLength)));
   }

   /**
    * Computes the line heights.
    *
    * @throws Exception Exception.
    */
   private void computeLineHeights() throws Exception
   {
      this.lineHeights = new float[this.lines.length];
      for (int i = 0; i < this.lines.length; i++)
      {
         this.lineHeights[i] = PathMeasure.measureLength(
            this.lines[i]);
      }
   }

   /**
    * Positions the blocks.
    *
    * @throws Exception Exception.
    */
   private void positionBlocks() throws Exception
   {
      for (int i = 0; i < this.blocks.size(); i++)
      {
         BoundsRect box = this.boxes.get(i);
         float lineHeight = this.lineHeights[i];
         float y = 0;
         // 0 aligns to the start, 2 to the end, any other value centers; for line 100 and width
         // 40, end gives 60 and center 30.
         switch (this.alignments.get(i))
         {
            case 0:
               break;
            case 2:
               y = lineHeight - box.getWidth();
               break;
            default:
               y = (lineHeight - box.getWidth()) * 0.5f;
               break;
         }
         // Subtracting the left edge moves the box's own left edge, not its origin, to the
         // computed offset.
         y -= box.getLeft();
         Drawing block = (Drawing)this.blocks.get(i);
         IdentityTransform translate = new IdentityTransform();
         translate.setOffset(y, 0f, 0);
         block.applyTransform(translate);
         DrawingUpdater.update(
            block, true, false, false);
         this.blocks.set(i, block);
         // The box now spans the full line length, whatever the block's width.
         this.boxes.set(i, new BoundsRect(0f, box.getTop(), lineHeight, box.getHeight()));
      }
   }

   /**
    * Computes the column index of the particular item.
    *
    * @param itemIndex The item index.
    * @return The Int32.
    */
   private int columnIndexOf(int itemIndex)
   {
      // When itemsPerColumn is 0 every index satisfies this test, so the division below never sees
      // a zero divisor.
      if (itemIndex < (this.itemsPerColumn + 1) * this.extraItems)
      {
         return itemIndex / (this.itemsPerColumn + 1);
      }
      // For 7 items over 3 pathways, items 0-2 map to column 0, 3-4 to column 1 and 5-6 to column
      // 2.
      return this.extraItems + (itemIndex - (this.itemsPerColumn + 1) * this.extraItems) / this.itemsPerColumn;
   }
}

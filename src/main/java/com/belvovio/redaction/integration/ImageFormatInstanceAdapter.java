/*
 * Presents one object as both an image-editing instance and an embedded image stream. Each
 * constructor stores its argument under the interface it was given as. It then gets the other view
 * from the same object through Operators.as. openStream and redactRegions go to the stream view,
 * and editArea goes to the image view.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;
import com.belvovio.redaction.redactions.RegionReplacementOptions;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.InputStream;

public class ImageFormatInstanceAdapter implements IImageFormatInstance, IEmbeddedImageContent 
{
  // Fields
    private IImageFormatInstance imageInstance = null;
    private IEmbeddedImageContent streamInstance = null;

  // Constructor
  public  ImageFormatInstanceAdapter(IImageFormatInstance instance)
  {
  	imageInstance = instance;
    streamInstance = Operators.as(instance, IEmbeddedImageContent.class);
  }

  //Constructor
  public ImageFormatInstanceAdapter(IEmbeddedImageContent instance)
  {
	streamInstance = instance;
    imageInstance = Operators.as(instance, IImageFormatInstance.class);
  }

  @Override
  public final InputStream openStream()
  {
    // Calls are passed through unchanged; the adapter keeps no state of its own beyond the two
    // references.
    return streamInstance.openStream();
  }

  @Override
  public final RedactionResult redactRegions(Rectangle[] regions, Color color)
  {
   return streamInstance.redactRegions(regions, color);
  }

  @Override
  public final RedactionResult editArea(Point upperLeft, RegionReplacementOptions options)
  {
    return imageInstance.editArea(upperLeft, options);
  }
}

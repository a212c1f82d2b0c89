package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/** 
 Base class for composite contexts. Keeps the source and destination color models,
 the rendering hints and the antialiasing flag taken from those hints.

*/
abstract class CompositeContextBase implements CompositeContext {
    /** 
     The source color model.
    */
    ColorModel SourceColorModel;
    
    /** 
     The destination color model.
    */
    ColorModel DestinationColorModel;
    
    /** 
     The rendering hints.
    */
    RenderingHints RenderingHints;
    
    /**
     The antialiasing flag.
     */
    boolean Antialiase;

    /**
     Reference size, fixed at 25.
     */
    final int referenceSize = 25;
    
    /** 
     Initializes a new instance of the {@link CompositeContextBase} class.
    
     @param srcColorModel The source color model.
     @param dstColorModel The dest color model.
     @param renderingHints The rendering hints.
    */
    CompositeContextBase(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints renderingHints) {
        // Color models and hints are kept by reference, not copied.
        SourceColorModel = srcColorModel;
        DestinationColorModel = dstColorModel;
        
        this.RenderingHints = renderingHints;
        
        // The antialiasing flag comes from the custom hint and is off when it is missing
        if (renderingHints != null) {
            // Only a Boolean under the custom key turns antialiasing on; a missing key, another
            // type or null hints leave it false.
            Object value = renderingHints.get(MetafileImage.customKey);
            if (value != null && value instanceof Boolean) {
                boolean AntialiasDefaultValue = (boolean) value;
                this.Antialiase = AntialiasDefaultValue;
            } else {
                this.Antialiase = false;
            }
        } else {
            this.Antialiase = false;
        }
    }
    
    /**
     * Nothing is held that needs releasing.
     */
    @Override
    public void dispose() {

    }
}

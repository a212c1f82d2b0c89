/*
 * Builds and caches the package parts written while a presentation is exported, and hands out the
 * running numbers used in part names and ids. Images, audio/video media, video files and text
 * tracks are each kept in a dictionary keyed by their source, so the get-methods create a part
 * only for a key not yet seen. The state field decides what a new part receives: in states 0 and 2
 * its bytes are set at once, in state 1 it is only marked dirty. In state 1, copyTo later passes
 * the part-to-source pairings to a FormatOptions result. Any other state value makes these methods
 * throw InvalidRotationException.
 */
package com.belvovio.redaction.internal.codesets;

import java.util.Iterator;

import com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.codesets.exceptions.InvalidRotationException;
import com.belvovio.redaction.internal.codesets.internal.drawing.RasterImage;
import com.belvovio.redaction.internal.codesets.internal.imaging.ImageFormat;
import com.belvovio.redaction.internal.openxml.contenttypes.BmpImagePart;
import com.belvovio.redaction.internal.codesets.internal.packaging.EmfImagePart;
import com.belvovio.redaction.internal.codesets.internal.packaging.GenericPart;
import com.belvovio.redaction.internal.codesets.internal.packaging.GifImagePart;
import com.belvovio.redaction.internal.openxml.contenttypes.ImagePart;
import com.belvovio.redaction.internal.codesets.internal.packaging.JpegImagePart;
import com.belvovio.redaction.internal.openxml.contenttypes.PackagePart2;
import com.belvovio.redaction.internal.codesets.internal.packaging.PartContextBase;
import com.belvovio.redaction.internal.codesets.internal.packaging.PartNumbering;
import com.belvovio.redaction.internal.openxml.contenttypes.PartTypeRegistry;
import com.belvovio.redaction.internal.codesets.internal.packaging.PngImagePart;
import com.belvovio.redaction.internal.codesets.internal.packaging.PptxDocument;
import com.belvovio.redaction.internal.openxml.contenttypes.PresentationPackage;
import com.belvovio.redaction.internal.codesets.internal.packaging.ShapePart;
import com.belvovio.redaction.internal.openxml.contenttypes.TiffImagePart;
import com.belvovio.redaction.internal.codesets.internal.packaging.VttTrackPart;
import com.belvovio.redaction.internal.codesets.internal.packaging.WmfImagePart;
import com.belvovio.redaction.internal.codesets.internal.runtime.Operators;
import com.belvovio.redaction.internal.codesets.internal.streams.MemoryStream;
import com.belvovio.redaction.internal.codesets.internal.warnings.WarningRecord;
import com.belvovio.redaction.internal.codesets.ms.System.Guid;
import com.belvovio.redaction.internal.codesets.ms.System.IDisposable;
import com.belvovio.redaction.internal.codesets.ms.System.StringHelper;

/**
 * Per-export context layered on PartContextBase; one instance holds all part caches and counters
 * for a single run, so its maps and counters are shared by every caller during that export.
 */
class PptxExportContext extends PartContextBase {
   private boolean dirty;
   /**
    * Export mode read by copyTo and the create-methods: 0 and 2 write content immediately, 1
    * defers it, and any other value throws InvalidRotationException.
    */
   private int state = 0;
   private final PresentationOwner owner;
   private final PptxSettings settings;
   /**
    * Returned by getPartNames; nothing in this class fills it.
    */
   private final Dictionary<Canvas, String> partNames;
   private final Dictionary<Canvas, PackagePart2> partsByKey;
   /**
    * Returned by getPartsByKh; this class only creates it and hands it out.
    */
   private final Dictionary<ItemKey, PackagePart2> partsByKh;
   /**
    * Image parts keyed by the picture's Guid, which is copied on every lookup and insert.
    */
   private final Dictionary<Guid, PackagePart2> imageParts;
   /**
    * Audio/video parts keyed by the MediaSource object, so a source that compares equal reuses its
    * part.
    */
   private final Dictionary<MediaSource, PackagePart2> mediaParts;
   private final Dictionary<VideoSource, PackagePart2> videoParts;
   /**
    * Returned by getTrackMap despite that name; text-track parts are kept in trackParts, keyed by
    * track id.
    */
   private final Dictionary<ShapeKey, ShapePart> shapeParts;
   private final Dictionary<Guid, PackagePart2> trackParts;
   private int tableCounter;
   private int vbaCounter;
   private int controlCounter;
   private int pictureCounter;
   private int oleCounter;
   private int mediaRefCounter;
   private int animationCounter;
   private int timingCounter;
   private int layoutCounter;
   private int masterCounter;
   private int slideCounter;
   private int noteCounter;
   private int embeddingCounter;
   private int fontCounter;
   /**
    * Starts at 1037, so the first nextShapeId call returns 1038.
    */
   private int shapeId = 1037;
   private int groupId;
   private int imageCounter;
   private int audioVideoCounter;
   private int commentCounter;
   private int diagramCounter;
   private int relationCounter;
   private int tagCounter;
   private int chartCounter;
   private int transitionCounter;
   private int customXmlCounter;
   private int themeCounter;
   private int trackCounter;
   /**
    * One entry per item to export; either the caller's array or the default 1..n sequence built by
    * the constructor.
    */
   private final int[] sequenceIndices;
   private Dictionary<Guid, Guid> guidMap;
   private RenderContext context;

   /**
    * Sets up empty caches and context; the state stays 0, so parts created before any setState
    * call get their content written at once.
    */
   public PptxExportContext(PptxDocument pptxDocument, PresentationOwner presentation, int[] indices, RenderContext threadContext, PptxSettings settings) {
      super(pptxDocument);
      this.owner = presentation;
      this.setContext(threadContext);
      this.settings = settings;
      this.partNames = new Dictionary<>();
      this.partsByKey = new Dictionary<>();
      this.imageParts = new Dictionary<>();
      this.mediaParts = new Dictionary<>();
      this.videoParts = new Dictionary<>();
      this.partsByKh = new Dictionary<>();
      this.trackParts = new Dictionary<>();
      this.shapeParts = new Dictionary<>();
      this.guidMap = new Dictionary<>();
      this.setDirty(false);
      // With no indices given, every item is exported in order as 1-based numbers: three items
      // give {1, 2, 3}.
      if (indices == null) {
         int index = 0;
         this.sequenceIndices = new int[presentation.getItems().size()];

         while (index < presentation.getItems().size()) {
            this.sequenceIndices[index] = index + 1;
            index++;
         }
      }
      else {
         this.sequenceIndices = indices;
      }
   }

   final int[] getSequenceIndices() {
      return this.sequenceIndices;
   }

   /**
    * Does nothing in states 0 and 2; in state 1 it copies the part pairings collected during the
    * deferred pass into result and then calls result.finish. Image and track entries go in only if
    * the owner's store still resolves their Guid, while media and video entries are always copied
    * with part as key and source as value.
    */
   final void copyTo(FormatOptions result) {

      switch (this.getState()) {
         case 0:
         case 2:
            break;
         case 1:
            // Each of the four loops closes its iterator in finally, and only when it implements
            // IDisposable.
            Iterator iterator = this.imageParts.iterator();

            try {
               while (iterator.hasNext()) {
                  KeyValuePair<Guid, PackagePart2> entry = (KeyValuePair<Guid, PackagePart2>) iterator.next();
                  // A picture removed from the store since its part was made returns null here and
                  // is skipped, so result never maps a part to null.
                  PictureImage reference = ((ImageStore) this.getOwner().getImageStore()).find(entry.getKey().copy());
                  if (reference != null) {
                     ((Dictionary) result.getPartNames()).add(entry.getValue(), reference);
                  }
               }
            } finally {
               if (Operators.is(iterator, IDisposable.class)) {
                  ((IDisposable) iterator).dispose();
               }
            }

            // The media pairs are reversed here: the result dictionary is keyed by part with the
            // MediaSource as value.
            iterator = this.mediaParts.iterator();

            try {
               while (iterator.hasNext()) {
                  KeyValuePair<MediaSource, PackagePart2> entry = (KeyValuePair<MediaSource, PackagePart2>) iterator.next();
                  ((Dictionary) result.getPartsByKey()).add(entry.getValue(), entry.getKey());
               }
            } finally {
               if (Operators.is(iterator, IDisposable.class)) {
                  ((IDisposable) iterator).dispose();
               }
            }

            // Video pairs are added to the dictionary returned by result.getPartsByKh, again part
            // first and VideoSource second.
            iterator = this.videoParts.iterator();

            try {
               while (iterator.hasNext()) {
                  KeyValuePair<VideoSource, PackagePart2> entry = (KeyValuePair<VideoSource, PackagePart2>) iterator.next();
                  ((Dictionary) result.getPartsByKh()).add(entry.getValue(), entry.getKey());
               }
            } finally {
               if (Operators.is(iterator, IDisposable.class)) {
                  ((IDisposable) iterator).dispose();
               }
            }

            // Tracks are looked up in the owner's track store by a copy of their id; unknown ids
            // are left out.
            iterator = this.trackParts.iterator();

            try {
               while (iterator.hasNext()) {
                  KeyValuePair<Guid, PackagePart2> entry = (KeyValuePair<Guid, PackagePart2>) iterator.next();
                  TrackInfo trackInfo = ((PresentationComponent) this.getOwner()).getTrackStore().findTrack(entry.getKey().copy());
                  if (trackInfo != null) {
                     ((Dictionary) result.getTracks()).add(entry.getValue(), trackInfo);
                  }
               }
            } finally {
               if (Operators.is(iterator, IDisposable.class)) {
                  ((IDisposable) iterator).dispose();
               }
            }

            // The state is read again after the loops; in state 1 finish runs and falls through to
            // break, and an unexpected value throws.
            switch (this.getState()) {
               case 1:
                  result.finish();
               case 0:
               case 2:
                  break;
               default:
                  throw new InvalidRotationException();
            }
            break;
         default:
            throw new InvalidRotationException();
      }
   }

   public final Dictionary<Canvas, String> getPartNames() {
      return this.partNames;
   }

   public final Dictionary<Canvas, PackagePart2> getPartsByKey() {
      return this.partsByKey;
   }

   public final Dictionary<ItemKey, PackagePart2> getPartsByKh() {
      return this.partsByKh;
   }

   public final PptxDocument getPptxDocument() {
      return (PptxDocument) super.getDocument();
   }

   /**
    * Returns the cached image part for the picture's Guid, or makes and caches one; any
    * ImageReference passed in must be a PictureImage or the cast fails.
    */
   final PackagePart2 getImagePart(ImageReference reference) {
      return !this.imageParts.containsKey(((PictureImage) reference).getGuid().copy()) ? this.createImagePart(reference) : this.imageParts.get(((PictureImage) reference).getGuid().copy());
   }

   /**
    * Same result as getImagePart but with a single tryGetValue lookup; the state check only throws
    * for values outside 0 to 2, since all three valid states create the part.
    */
   final PackagePart2 lookupOrCreateImage(ImageReference reference) {
      PackagePart2[] found = new PackagePart2[]{null};
      // tryGetValue writes into found[0], the one-element array acting as an out parameter;
      // missing is true when the Guid has no part yet.
      boolean missing = !this.imageParts.tryGetValue(((PictureImage) reference).getGuid().copy(), found);
      PackagePart2 part = found[0];
      if (missing) {
         switch (this.getState()) {
            case 0:
            case 1:
            case 2:
               return this.createImagePart(reference);
            default:
               throw new InvalidRotationException();
         }
      }

      return part;
   }

   /**
    * Finds or makes the image part for a shape's picture in three steps: first it reuses a part
    * whose image link has the same identity, then it replaces the shape's image reference and
    * reuses a part whose checksum matches, and last it creates a part for the new reference.
    */
   final PackagePart2 resolveMediaPart(ImageShape shape) {
      ImageLink needle = shape.getImageReference().getImageLink();
      LinkHolder holder = Operators.as(((PresentationNode) shape).getParent().getParent(), LinkHolder.class);
      // When the shape's grandparent is a LinkHolder and the link is inline, the holder's own link
      // is used as the key, created from the inline link if the holder has none yet.
      if (holder != null && ((LinkedImageLink) needle).isInline()) {
         ImageLink imageLink = holder.getLink();
         if (imageLink == null) {
            imageLink = ((LinkedImageLink) needle).createLink(holder);
         }

         needle = imageLink;
      }

      // Reuse a part already written for an image with the same link
      Iterator iterator = shape.getPresentationOwner().getImageStore().iterateImages();
      // Only pictures with a link that already own a part in imageParts can match; identities are
      // compared with ==.
      try {
         while (iterator.hasNext()) {
            ImageReference reference = (ImageReference) iterator.next();
            PackagePart2[] found = new PackagePart2[]{null};
            if (reference.getImageLink() != null
                  && this.imageParts.tryGetValue(((PictureImage) reference).getGuid().copy(), found)
                  && ((LinkedImageLink) reference.getImageLink()).getIdentity() == ((LinkedImageLink) needle).getIdentity()) {
               return found[0];
            }
         }
      } finally {
         if (Operators.is(iterator, IDisposable.class)) {
            ((IDisposable) iterator).dispose();
         }
      }

      ((ImageStore) shape.getPresentationOwner().getImageStore()).release(shape.getImageReference());
      // The shape's old reference has just been released from the store, and a new one is made
      // from the chosen link with the float argument 4.0F.
      ImageReference shapeRef = ((ImageStore) shape.getPresentationOwner().getImageStore()).create(needle, 4.0F);

      // Reuse a part already written for an image with the same checksum
      Iterator images = shape.getPresentationOwner().getImageStore().iterateImages();
      try {
         while (images.hasNext()) {
            ImageReference reference = (ImageReference) images.next();
            PackagePart2[] found = new PackagePart2[]{null};
            if (reference.getImageLink() != null
                  && this.imageParts.tryGetValue(((PictureImage) reference).getGuid().copy(), found)
                  && ((PictureImage) reference).getChecksum() == ((PictureImage) shapeRef).getChecksum()) {
               return found[0];
            }
         }
      } finally {
         if (Operators.is(images, IDisposable.class)) {
            ((IDisposable) images).dispose();
         }
      }

      // No existing part matched by identity or checksum, so the new reference gets its own part,
      // or the one already stored for its Guid.
      return this.lookupOrCreateImage(shapeRef);
   }

   /**
    * Creates a part named from the picture's format extension, such as /ppt/media/image{0}.png,
    * where createPart receives a provider whose nextNumber draws from the image counter. The part
    * is then cached under the picture's Guid; the caller must first make sure that Guid is absent,
    * as the get and lookup methods do.
    */
   final PackagePart2 createImagePart(ImageReference reference) {
      ImagePart imagePart = ((PictureImage) reference).getImageFormat();
      PackagePart2 part = this.getPptxDocument().createPart(StringHelper.concat("/ppt/media/image{0}.", imagePart.getExtension()), new PartNumbering.Provider() {
         @Override
         public String getDescription() {
            return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
         }

         @Override
         public int nextNumber() {
            return PptxExportContext.this.nextImageNumber();
         }
      }, imagePart);
      // States 0 and 2 copy the picture's image data in now; state 1 only marks the part dirty,
      // leaving its content to be filled later.
      switch (this.getState()) {
         case 0:
         case 2:
            part.setImageData(((PictureImage) reference).getImageData());
            break;
         case 1:
            part.setDirty(true);
            break;
         default:
            throw new InvalidRotationException();
      }

      // Cached after the state check, so an invalid state throws before the map changes, although
      // the part has already been created in the package.
      this.imageParts.add(((PictureImage) reference).getGuid().copy(), part);
      return part;
   }

   /**
    * Saves a raster image into a new image part each time it is called; unlike createImagePart it
    * checks no cache and adds nothing to imageParts, so two calls with the same image make two
    * parts.
    */
   final PackagePart2 createImageFromData(RasterImage image) {
      ImageFormat imageFormat = image.getFormat();
      // Formats not matched below keep this GenericPart, whose extension then names the file.
      ImagePart imagePart = new GenericPart();
      if (imageFormat.equals(ImageFormat.png())) {
         imagePart = new PngImagePart();
      }
      else if (imageFormat.equals(ImageFormat.jpeg())) {
         imagePart = new JpegImagePart();
      }
      else if (imageFormat.equals(ImageFormat.gif())) {
         imagePart = new GifImagePart();
      }
      else if (imageFormat.equals(ImageFormat.emf())) {
         imagePart = new EmfImagePart();
      }
      else if (imageFormat.equals(ImageFormat.wmf())) {
         imagePart = new WmfImagePart();
      }
      else if (imageFormat.equals(ImageFormat.tiff())) {
         imagePart = new TiffImagePart();
      }
      else if (imageFormat.equals(ImageFormat.bmp())) {
         imagePart = new BmpImagePart();
      }
      else if (imageFormat.equals(ImageFormat.pngVariant())) {
         imagePart = new PngImagePart();
         imageFormat = ImageFormat.png();
      }

      PackagePart2 part = this.getPptxDocument().createPart(StringHelper.concat("/ppt/media/image{0}.", imagePart.getExtension()), new PartNumbering.Provider() {
         @Override
         public String getDescription() {
            return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
         }

         @Override
         public int nextNumber() {
            return PptxExportContext.this.nextImageNumber();
         }
      }, imagePart);
      // The image is encoded into memory first and the whole byte array becomes the part content;
      // the stream is disposed even when save throws.
      MemoryStream imageStream = new MemoryStream();

      try {
         image.save(imageStream, imageFormat);
         part.setContent(imageStream.toArray());
      } finally {
         if (imageStream != null) {
            imageStream.dispose();
         }

      }

      return part;
   }

   /**
    * Returns the cached part for this MediaSource, or creates one through createMediaPart, which
    * caches it.
    */
   final PackagePart2 getMediaPart(MediaSource mediaSource) {
      return !this.mediaParts.containsKey(mediaSource) ? this.createMediaPart(mediaSource) : this.mediaParts.get(mediaSource);
   }

   /**
    * Reverse lookup by a linear scan of mediaParts, comparing parts by reference; returns null
    * when the part is not found, and the first matching key if a part were stored twice.
    */
   final MediaSource findMediaKey(PackagePart2 part) {
      Iterator iterator = this.mediaParts.iterator();

      try {
         while(true) {
            KeyValuePair<MediaSource, PackagePart2> entry;
            do {
               if (!iterator.hasNext()) {
                  return null;
               }

               entry = (KeyValuePair<MediaSource, PackagePart2>) iterator.next();
            } while(entry.getValue() != part);

            return entry.getKey();
         }
      } finally {
         if (Operators.is(iterator, IDisposable.class)) {
            ((IDisposable) iterator).dispose();
         }
      }
   }

   /**
    * The file name comes from the media info's content-type string: spaces become underscores and
    * the text from the last dot on becomes {0}. For example, "my clip.x" with extension "mp4"
    * gives "/ppt/media/my_clip{0}.mp4". A name with no dot is used whole, followed by {0}. A null,
    * empty or "media" name keeps "media{0}".
    */
   final PackagePart2 createMediaPart(MediaSource mediaSource) {
      // The cast means only AudioVideoMedia sources can be given here; any other MediaSource fails
      // with a ClassCastException.
      AudioVideoMedia avMedia = (AudioVideoMedia) mediaSource;
      String fileNameFormat = "media{0}";
      String mediaName = avMedia.getMediaInfo().getContentType();
      if (!StringHelper.isNullOrEmpty(mediaName) && !StringHelper.areEqual(mediaName, "media")) {
         String fileName = StringHelper.replace(mediaName, ' ', '_');
         int index = StringHelper.lastIndexOf(fileName, '.');
         fileNameFormat = index == -1 ? StringHelper.concat(fileName, "{0}")
               : StringHelper.concat(StringHelper.substring(fileName, 0, index), "{0}");
      }

      // Audio/video parts and the video parts from createVideoPart both draw numbers from
      // nextAudioVideoNumber, so media{0} names from both methods come from a single sequence. The
      // part type is looked up from the media's content type.
      PackagePart2 part = this.getPptxDocument().createPart(StringHelper.concat("/ppt/media/", fileNameFormat, ".", avMedia.getFileExtension()), new PartNumbering.Provider() {
         @Override
         public String getDescription() {
            return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextAudioVideoFileNumber()";
         }

         @Override
         public int nextNumber() {
            return PptxExportContext.this.nextAudioVideoNumber();
         }
      }, PartTypeRegistry.forContentType(avMedia.getContentType()));
      // In state 1 only the dirty flag is set and the media bytes are not read.
      switch (this.getState()) {
         case 0:
         case 2:
            part.setContent(mediaSource.getImageBytes());
            break;
         case 1:
            part.setDirty(true);
            break;
         default:
            throw new InvalidRotationException();
      }

      this.mediaParts.add(mediaSource, part);
      return part;
   }

   /**
    * Returns the cached part for this VideoSource, or creates and caches one.
    */
   final PackagePart2 getVideoPart(VideoSource videoSource) {
      return !this.videoParts.containsKey(videoSource) ? this.createVideoPart(videoSource) : this.videoParts.get(videoSource);
   }

   /**
    * Always named media{0} plus the video file's extension; the source must be a VideoFile or the
    * cast fails.
    */
   final PackagePart2 createVideoPart(VideoSource videoSource) {
      VideoFile videoFile = (VideoFile) videoSource;
      PackagePart2 part = this.getPptxDocument().createPart(StringHelper.concat("/ppt/media/media{0}.", videoFile.getExtension()), new PartNumbering.Provider() {
         @Override
         public String getDescription() {
            return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextAudioVideoFileNumber()";
         }

         @Override
         public int nextNumber() {
            return PptxExportContext.this.nextAudioVideoNumber();
         }
      }, PartTypeRegistry.forContentType(videoFile.getContentType()));
      // As with images, states 0 and 2 store the video's image data now and state 1 defers it by
      // marking the part dirty.
      switch (this.getState()) {
         case 0:
         case 2:
            part.setImageData(videoFile.getImageData());
            break;
         case 1:
            part.setDirty(true);
            break;
         default:
            throw new InvalidRotationException();
      }

      this.videoParts.add(videoSource, part);
      return part;
   }

   final Dictionary<ShapeKey, ShapePart> getTrackMap() {
      return this.shapeParts;
   }

   /**
    * Tracks are cached by a copy of their track id, so two TrackInfo objects with the same id
    * share one .vtt part.
    */
   final PackagePart2 getTrackPart(TrackInfo track) {
      return !this.trackParts.containsKey(track.getTrackId().copy()) ? this.createTrackPart(track) : this.trackParts.get(track.getTrackId().copy());
   }

   /**
    * Every track part is /ppt/media/track{0}.vtt of type VttTrackPart, numbered from the track
    * counter.
    */
   final PackagePart2 createTrackPart(TrackInfo track) {
      PackagePart2 part = this.getPptxDocument().createPart("/ppt/media/track{0}.vtt", new PartNumbering.Provider() {
         @Override
         public String getDescription() {
            return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextTrackFileNumber()";
         }

         @Override
         public int nextNumber() {
            return PptxExportContext.this.nextTrackNumber();
         }
      }, new VttTrackPart());
      // States 0 and 2 store the VTT bytes; state 1 marks the part dirty, and copyTo later pairs
      // it with its TrackInfo.
      switch (this.getState()) {
         case 0:
         case 2:
            part.setImageData(track.getVttBytes());
            break;
         case 1:
            part.setDirty(true);
            break;
         default:
            throw new InvalidRotationException();
      }

      this.trackParts.add(track.getTrackId().copy(), part);
      return part;
   }

   /**
    * Read by copyTo and every create-method; values other than 0, 1 and 2 make them throw.
    */
   final int getState() {
      return this.state;
   }

   final void setState(int value) {
      this.state = value;
   }

   /**
    * Starts false, as the constructor sets it; this class only reads and writes the flag and never
    * acts on it.
    */
   final boolean isDirty() {
      return this.dirty;
   }

   final void setDirty(boolean value) {
      this.dirty = value;
   }

   public final PresentationOwner getOwner() {
      return this.owner;
   }

   /**
    * Each next-method pre-increments its own counter, so the first call returns 1 and later calls
    * count up with no gaps.
    */
   public final int nextLayoutNumber() {
      return ++this.layoutCounter;
   }

   public final int nextMasterNumber() {
      return ++this.masterCounter;
   }

   public final int nextSlideNumber() {
      return ++this.slideCounter;
   }

   public final int nextNoteNumber() {
      return ++this.noteCounter;
   }

   public final int nextEmbeddingNumber() {
      return ++this.embeddingCounter;
   }

   public final int nextFontNumber() {
      return ++this.fontCounter;
   }

   public final int nextChartNumber() {
      return ++this.chartCounter;
   }

   /**
    * Pre-increments from 1037, so ids handed out begin at 1038.
    */
   public final int nextShapeId() {
      return ++this.shapeId;
   }

   /**
    * Unlike most counters, the group id can be read and reset through getGroupId and setGroupId;
    * after setGroupId(5) the next call returns 6.
    */
   public final int nextGroupId() {
      return ++this.groupId;
   }

   public final int getGroupId() {
      return this.groupId;
   }

   public final void setGroupId(int value) {
      this.groupId = value;
   }

   public final int nextImageNumber() {
      return ++this.imageCounter;
   }

   /**
    * Shared by createMediaPart and createVideoPart through their numbering providers.
    */
   public final int nextAudioVideoNumber() {
      return ++this.audioVideoCounter;
   }

   public final int nextCommentNumber() {
      return ++this.commentCounter;
   }

   public final int nextTagNumber() {
      return ++this.tagCounter;
   }

   /**
    * Reads the comment counter without advancing it, so it equals the number last returned by
    * nextCommentNumber, or 0 before any call.
    */
   public final int getCommentNumber() {
      return this.commentCounter;
   }

   public final int nextDiagramNumber() {
      return ++this.diagramCounter;
   }

   public final int nextRelationNumber() {
      return ++this.relationCounter;
   }

   public final int nextTableNumber() {
      return ++this.tableCounter;
   }

   public final int nextVbaNumber() {
      return ++this.vbaCounter;
   }

   public final int nextControlNumber() {
      return ++this.controlCounter;
   }

   public final int nextPictureNumber() {
      return ++this.pictureCounter;
   }

   public final int nextOleNumber() {
      return ++this.oleCounter;
   }

   public final int nextMediaRefNumber() {
      return ++this.mediaRefCounter;
   }

   public final int nextAnimationNumber() {
      return ++this.animationCounter;
   }

   public final int nextTimingNumber() {
      return ++this.timingCounter;
   }

   public final int nextTransitionNumber() {
      return ++this.transitionCounter;
   }

   public final int nextCustomXmlNumber() {
      return ++this.customXmlCounter;
   }

   public final int nextThemeNumber() {
      return ++this.themeCounter;
   }

   public final int nextTrackNumber() {
      return ++this.trackCounter;
   }

   public final PptxSettings getSettings() {
      return this.settings;
   }

   /**
    * Records a warning only when a context with a warnings collection is present; otherwise the
    * text and quota units are dropped without error.
    */
   final void emitWarning(String warningText, int quotaUnitsConsumed) {
      if (this.getContext() != null && this.getContext().getWarnings() != null) {
         new WarningRecord(warningText, quotaUnitsConsumed).report(this.getContext().getWarnings());
      }

   }

   /**
    * May be null when the constructor was given no thread context; emitWarning checks this before
    * using it.
    */
   final RenderContext getContext() {
      return this.context;
   }

   final void setContext(RenderContext value) {
      this.context = value;
   }

   /**
    * Overrides the base accessor so it returns the same document as getPptxDocument, whose result
    * is cast to PptxDocument.
    */
   @Override
   public PresentationPackage getDocument() {
      return this.getPptxDocument();
   }
}

package com.belvovio.redaction.internal.c.a.i.fileformats.gif;

import org.w3c.dom.Node;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Readable helper of the imaging stand-in: encodes GIF frames with ImageIO, keeping each frame's
 * position, delay, disposal and the looping extension, and embeds an XMP packet as the XMP
 * application extension (raw data followed by the 258-byte magic trailer).
 */
final class GifFrames {
    private static final String FORMAT = "javax_imageio_gif_image_1.0";

    private GifFrames() {
    }

    static byte[] encode(List<BufferedImage> frames, List<IIOMetadata> read, String xmp) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream output = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(output);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames.size(); i++) {
                BufferedImage frame = frames.get(i);
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                metadata.mergeTree(FORMAT, frameTree(metadata, read.get(i)));
                writer.writeToSequence(new IIOImage(frame, null, metadata), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
        byte[] gif = bytes.toByteArray();
        return xmp == null ? gif : insertXmp(gif, xmp);
    }

    /** The frame's position, timing and looping from the metadata read with it. */
    private static IIOMetadataNode frameTree(IIOMetadata defaults, IIOMetadata read) {
        IIOMetadataNode root = new IIOMetadataNode(FORMAT);
        Node source = read.getAsTree(FORMAT);
        Node defaultControl = child(defaults.getAsTree(FORMAT), "GraphicControlExtension");
        for (Node node = source.getFirstChild(); node != null; node = node.getNextSibling()) {
            String name = node.getNodeName();
            if ("ImageDescriptor".equals(name)) {
                root.appendChild(copy(node));
            } else if ("GraphicControlExtension".equals(name)) {
                IIOMetadataNode control = copy(node);
                // transparency follows the palette the writer builds for the frame
                for (String attribute : new String[]{"transparentColorFlag", "transparentColorIndex"}) {
                    String value = defaultControl != null ? ((IIOMetadataNode) defaultControl).getAttribute(attribute)
                            : attribute.endsWith("Flag") ? "FALSE" : "0";
                    control.setAttribute(attribute, value);
                }
                root.appendChild(control);
            } else if ("ApplicationExtensions".equals(name)) {
                IIOMetadataNode extensions = new IIOMetadataNode(name);
                for (Node extension = node.getFirstChild(); extension != null; extension = extension.getNextSibling()) {
                    if (((IIOMetadataNode) extension).getAttribute("applicationID").startsWith("NETSCAPE")) {
                        extensions.appendChild(copy(extension));
                    }
                }
                if (extensions.hasChildNodes()) {
                    root.appendChild(extensions);
                }
            }
        }
        return root;
    }

    private static Node child(Node parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (name.equals(node.getNodeName())) {
                return node;
            }
        }
        return null;
    }

    private static IIOMetadataNode copy(Node node) {
        IIOMetadataNode copy = new IIOMetadataNode(node.getNodeName());
        for (int i = 0; i < node.getAttributes().getLength(); i++) {
            Node attribute = node.getAttributes().item(i);
            copy.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }
        copy.setUserObject(((IIOMetadataNode) node).getUserObject());
        return copy;
    }

    /** Puts the XMP application extension after the header, screen descriptor and global colour table. */
    private static byte[] insertXmp(byte[] gif, String xmp) {
        int position = 13;
        if ((gif[10] & 0x80) != 0) {
            position += 3 * (1 << ((gif[10] & 0x07) + 1));
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream(gif.length + xmp.length() + 300);
        result.write(gif, 0, position);
        result.write(0x21);
        result.write(0xFF);
        result.write(11);
        byte[] identifier = "XMP DataXMP".getBytes(StandardCharsets.US_ASCII);
        result.write(identifier, 0, identifier.length);
        byte[] packet = xmp.getBytes(StandardCharsets.UTF_8);
        result.write(packet, 0, packet.length);
        result.write(0x01);
        for (int value = 0xFF; value >= 0; value--) {
            result.write(value);
        }
        result.write(0x00);
        result.write(gif, position, gif.length - position);
        return result.toByteArray();
    }
}

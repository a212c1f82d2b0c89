/*
 * Models a GIF comment extension whose text defaults to a single space. write emits the extension
 * introducer 0x21 and the comment label 0xFE. It then encodes the text with the shared text
 * encoding and passes the bytes to decoder 0, the one ApplicationExtension uses for payloads that
 * are neither XMP nor a Netscape loop.
 */
package com.belvovio.redaction.internal.fileformats.gif.blocks;

import com.belvovio.redaction.internal.fileformats.gif.GifBlockBase;
import com.belvovio.redaction.internal.vendor.bundle.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.i.internal.gif.DecoderFactory;
import com.belvovio.redaction.internal.vendor.bundle.imaging.internal.text.TextEncodingFactory;
import com.belvovio.redaction.internal.vendor.bundle.imaging.system.io.Stream;

public class CommentExtension extends GifBlockBase {

    private String text = " ";

    public CommentExtension() {
    }

    public CommentExtension(String text) {
        this.text = text;
    }

    @Override
    public void write(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xFE);

        byte[] bytes = TextEncodingFactory.getEncoding().encode(text);
        DecoderFactory.createDecoder(0).writeData(bytes, stream);
    }
}

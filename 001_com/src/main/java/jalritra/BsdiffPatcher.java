/*
 * Rebuilds a new file from an old file's bytes and a bsdiff-style patch, with both held in memory.
 * The patch starts with a 32-byte header: 8 skipped bytes and three big-endian longs for control
 * length, diff length and new size. Three gzip streams follow, holding control triples, diff bytes
 * and extra bytes. Each triple adds a run of diff bytes to old bytes, copies a run of extra bytes,
 * then moves the old position. The file is written only after every triple succeeds, so a corrupt
 * patch leaves newFile unopened.
 */
package jalritra;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class BsdiffPatcher {
    // returns 1 on success
    // returns 2 if the patch stream is null, 3 if the old stream is null, 4 if the new file is null
    // throws an IOException if the patch is invalid
    public static int applyPatch(InputStream oldSteam, InputStream patchStream, File newFile) throws IOException {
        // Nulls are checked in the order old, newFile, patch, so when several are null the code
        // for the old stream, 3, is returned.
        if (oldSteam == null) return 3;
        if (newFile == null) return 4;
        if (patchStream == null) return 2;
        byte[] oldbuf = StreamUtils.readAll(oldSteam);
        byte[] patchbuf = StreamUtils.readAll(patchStream);
        final int oldsize = oldbuf.length;
        final int patchsize = patchbuf.length;
        final InputStream cpis = new ByteArrayInputStream(patchbuf, 0, patchsize);
        DataInputStream dis = new DataInputStream(cpis);
        dis.skip(8); // skip the magic header
        long ctrllen = dis.readLong();
        final long datalen = dis.readLong();
        final long newsizeField = dis.readLong();
        dis.close();
        // These checks keep the control and diff blocks inside the patch after the 32-byte header.
        // For example, a 100-byte patch allows ctrllen up to 68 and datalen up to 68 minus
        // ctrllen. newsize must fit an int because the output is a single array.
        if (ctrllen < 0 || datalen < 0 || newsizeField < 0 || newsizeField > Integer.MAX_VALUE
                || ctrllen > patchsize - 32 || datalen > patchsize - 32 - ctrllen) {
            throw new IOException("Corrupt by wrong patch file.");
        }
        final int newsize = (int) newsizeField;
        InputStream bis = new ByteArrayInputStream(patchbuf, 0, patchsize);
        bis.skip(8 + 8 + 8 + 8);
        // Three separate readers run over the same bytes, each skipped to the start of its block:
        // control at 32, diff at 32+ctrllen, extra at 32+ctrllen+datalen.
        final DataInputStream ctrlis = new DataInputStream(new GZIPInputStream(bis));
        bis = new ByteArrayInputStream(patchbuf, 0, patchsize);
        bis.skip(8 + 8 + 8 + 8 + ctrllen);
        final InputStream diffis = new GZIPInputStream(bis);
        bis = new ByteArrayInputStream(patchbuf, 0, patchsize);
        bis.skip(8 + 8 + 8 + 8 + ctrllen + datalen);
        final InputStream extrais = new GZIPInputStream(bis);
        final byte[] newbuf = new byte[newsize];

        int oldpos = 0;
        int newpos = 0;
        // each control entry: diff length, extra length, old position adjustment
        final int[] ctrl = new int[3];
        // If the control stream ends before newsize bytes are produced, readInt throws
        // EOFException, which is an IOException.
        while (newpos < newsize) {
            for (int i = 0; i <= 2; i++) {
                ctrl[i] = ctrlis.readInt();
            }

            // Each run length is checked against the space left in newbuf, so no triple can write
            // past newsize.
            if (ctrl[0] < 0 || ctrl[0] > newsize - newpos) {
                throw new IOException("Corrupt by wrong patch file.");
            }

            if (!StreamUtils.readFully(diffis, newbuf, newpos, ctrl[0])) {
                throw new IOException("Corrupt by wrong patch file.");
            }

            // Byte addition wraps modulo 256; old positions outside the old data are skipped,
            // which leaves the diff byte unchanged.
            for (int i = 0; i < ctrl[0]; i++) {
                int old = i + oldpos;
                if (old >= 0 && old < oldsize) {
                    newbuf[i + newpos] += oldbuf[old];
                }
            }

            newpos += ctrl[0];
            oldpos += ctrl[0];

            if (ctrl[1] < 0 || ctrl[1] > newsize - newpos) {
                throw new IOException("Corrupt by wrong patch file.");
            }

            if (!StreamUtils.readFully(extrais, newbuf, newpos, ctrl[1])) {
                throw new IOException("Corrupt by wrong patch file.");
            }

            newpos += ctrl[1];
            // ctrl[2] may be negative. Example with newsize 10, starting at 0, and the triple (4,
            // 2, -1): diff fills 0-3, extra fills 4-5, newpos ends at 6 and oldpos at 3.
            oldpos += ctrl[2];
        }

        ctrlis.close();
        diffis.close();
        extrais.close();
        OutputStream out = new FileOutputStream(newFile);
        try {
            out.write(newbuf);
        } finally {
            out.close();
        }
        return 1;
    }
}

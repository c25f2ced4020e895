// Stand-in for the app's catalog server, used for runs and tests: generates the small images it
// serves for media paths (station logos, flags, genre and topic images, artwork) and avatar SVGs.
package stubs.catalog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    private Media() {
    }

    /** A deterministic two-colour PNG, size x size pixels, whose colours derive from key. */
    static byte[] png(String key, int size) {
        int h = key.hashCode() * 0x9E3779B1;
        int r1 = 64 + (h & 0x7F);
        int g1 = 64 + ((h >>> 8) & 0x7F);
        int b1 = 64 + ((h >>> 16) & 0x7F);
        int r2 = 255 - r1 / 2;
        int g2 = 255 - g1 / 2;
        int b2 = 255 - b1 / 2;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    boolean band = ((x + y) / Math.max(1, size / 6)) % 3 == 0;
                    raw.write(band ? r2 : r1);
                    raw.write(band ? g2 : g1);
                    raw.write(band ? b2 : b1);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(size);
            hd.writeInt(size);
            hd.writeByte(8); // bit depth
            hd.writeByte(2); // colour type: RGB
            hd.writeByte(0);
            hd.writeByte(0);
            hd.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A small avatar SVG in one of the avatar styles, seeded so each generation differs. */
    static String avatarSvg(String style, String seed) {
        int h = (style + ":" + seed).hashCode() * 0x9E3779B1;
        String bg = String.format("#%06x", h & 0xFFFFFF);
        String fg = String.format("#%06x", ~h & 0xFFFFFF);
        String shape;
        switch (style) {
            case "rings":
                shape = "<circle cx='48' cy='48' r='30' fill='none' stroke='" + fg + "' stroke-width='8'/>"
                    + "<circle cx='48' cy='48' r='12' fill='" + fg + "'/>";
                break;
            case "pixels":
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    if (((h >>> i) & 1) == 1) {
                        int x = 16 + (i % 4) * 16;
                        int y = 16 + (i / 4) * 16;
                        sb.append("<rect x='").append(x).append("' y='").append(y)
                            .append("' width='16' height='16' fill='").append(fg).append("'/>");
                    }
                }
                shape = sb.toString();
                break;
            case "waves":
                shape = "<path d='M0 60 Q24 40 48 60 T96 60 V96 H0 Z' fill='" + fg + "'/>";
                break;
            default:
                shape = "<polygon points='48,14 82,78 14,78' fill='" + fg + "'/>";
        }
        return "<svg xmlns='http://www.w3.org/2000/svg' width='96' height='96' viewBox='0 0 96 96'>"
            + "<rect width='96' height='96' fill='" + bg + "'/>" + shape + "</svg>";
    }

    /** The data URL form the app decodes: prefix plus URL-encoded SVG, spaces as %20, never '+'. */
    static String svgDataUrl(String svg) {
        return "data:image/svg+xml;charset=utf-8," + Web.encode(svg);
    }
}

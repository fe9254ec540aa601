/*
 * Walks the folder given as the first argument and rewrites every .class file found there in
 * place. In each file, only the UTF-8 entries of the constant pool change: each old package prefix
 * in NAMES is replaced with its new one. main collects all the paths first, so the directory walk
 * is closed before any file is written. rewrite copies the header, every other constant and
 * everything after the pool byte for byte. That is enough because the rest of a class file refers
 * to constants by index, not by byte offset.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Rewrites the support-library class names in the constant pools of the class files under a folder
 * to their AndroidX names, as a jetifier does. Run by build/android.sh: java build/Jetify.java DIR
 */
public class Jetify {
    /**
     * Pairs are applied in order to every UTF-8 constant, so both class names and descriptors such
     * as Landroid/support/v4/app/...; change. The new prefixes are never longer (22 and 23
     * characters against 23), so a rewritten constant never outgrows its two-byte length.
     */
    private static final String[][] NAMES = {
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v7/app/", "androidx/appcompat/app/"},
    };

    public static void main(String[] args) throws IOException {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path path : classes) {
            Files.write(path, rewrite(Files.readAllBytes(path)));
        }
    }

    private static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // The first int is the magic number; the second holds the minor and major version.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The count is one more than the number of slots and slot 0 is unused, so entries run from
        // 1 to count-1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    String text = in.readUTF();
                    for (String[] name : NAMES) {
                        text = text.replace(name[0], name[1]);
                    }
                    out.writeUTF(text);
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double constants take two slots, so the index skips the next one;
                    // without this the loop would try to read one entry too many.
                    i++;
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                // The remaining tags, such as class, string and method type, hold a single
                // two-byte index.
                default:
                    out.writeShort(in.readUnsignedShort());
            }
        }
        // The fields, methods and attributes after the pool are copied unchanged.
        in.transferTo(out);
        return buffer.toByteArray();
    }
}

// Build step run by exec-maven-plugin (generate-sources): unpacks the AARs that
// maven-dependency-plugin copied to target/aars, runs Debian's aapt over the app's and
// the libraries' resources (target/resources.ap_, R.java, R.txt) and writes each
// library package's R class from the library's R.txt with the app's ids.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The steps in main must keep their order: aapt reads the res folders that unpack has patched, and
 * writeLibraryR reads the R.txt that aapt writes.
 */
public class PrepareResources {
    /**
     * args[0] is the project base directory and args[1] is the framework resource package given to
     * aapt as -I. Both are required.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        String frameworkRes = args[1];
        Path target = base.resolve("target");
        Path genDir = target.resolve("generated-sources/r");
        Files.createDirectories(genDir);
        List<Path> libraries = new ArrayList<>();
        // Both scopes are unpacked so their classes land in classes or test-classes. Only
        // compile-scope AARs join libraries, so test AARs add no resources and get no R class.
        for (String scope : new String[] {"compile", "test"}) {
            Path dir = target.resolve("aars").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(scope.equals("test") ? "test-classes" : "classes");
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(aars::add); }
            // Sorting fixes the order of the library -S folders, so the same AARs always produce
            // the same aapt command.
            Collections.sort(aars);
            for (Path aar : aars) {
                // The unpack folder is the AAR file name without its extension; for example,
                // foo-1.0.aar unpacks to target/aar/foo-1.0.
                Path out = target.resolve("aar").resolve(aar.getFileName().toString().replace(".aar", ""));
                unpack(aar, out, classes);
                if (scope.equals("compile")) libraries.add(out);
            }
        }
        // -m with -J writes R.java into package folders under generated-sources/r.
        // --output-text-symbols writes the R.txt in target that is read below. The app's own res
        // is the first -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-F", target.resolve("resources.ap_").toString(), "-J", genDir.toString(),
                "--output-text-symbols", target.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path lib : libraries) {
            if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // aapt's output goes to the build log, and a nonzero exit stops the build before any
        // library R class is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The app's R.txt holds the final ids of all merged resources, so each library's R class
        // gets those ids rather than its own.
        Map<String, String> ids = readSymbols(target.resolve("R.txt"));
        for (Path lib : libraries) writeLibraryR(lib, ids, genDir);
    }

    /**
     * The .unpacked stamp is written last, so an interrupted unpack is redone on the next run. The
     * work is skipped only while the stamp is at least as new as the AAR and the classes folder
     * exists.
     */
    static void unpack(Path aar, Path out, Path classes) throws IOException {
        Path done = out.resolve(".unpacked");
        if (Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) >= 0
                && Files.isDirectory(classes)) return;
        unzip(Files.newInputStream(aar), out);
        Files.createDirectories(classes);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
        if (Files.isDirectory(out.resolve("libs"))) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(out.resolve("libs"), "*.jar")) { ds.forEach(jars::add); }
        }
        // All jars are extracted flat into one classes folder, so a later jar overwrites
        // same-named entries from an earlier one.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
        Path res = out.resolve("res");
        if (Files.isDirectory(res)) {
            try (var files = Files.walk(res)) {
                for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".xml"))::iterator) rewrite(f);
            }
        }
        Files.write(done, new byte[0]);
    }

    static void unzip(InputStream in, Path out) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Normalizing before the prefix check means an entry such as ../x, which would
                // land outside out, is skipped.
                Path f = out.resolve(e.getName()).normalize();
                if (!f.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                // This copy reads only to the end of the current entry, so the loop goes on with
                // the next entry. REPLACE_EXISTING lets a re-unpack overwrite earlier files.
                Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // aapt 1 rejects three aapt2-era forms found in these AARs.
    static void rewrite(Path f) throws IOException {
        // The rules are picked by the folder-name prefix, so values-v21 or layout-land get the
        // same rules as values and layout.
        String dir = f.getParent().getFileName().toString();
        String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), t = s;
        if (dir.startsWith("values")) {
            // An empty id element becomes an item element of type id with the same name.
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Drops the format attribute from any attr that names an android: attribute, whether
            // format comes before or after name.
            t = t.replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1")
                 .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        } else if (dir.startsWith("layout")) {
            // Every quoted @id/ reference becomes @+id/, so aapt creates the id instead of
            // requiring it to be declared elsewhere.
            t = t.replace("\"@id/", "\"@+id/");
        }
        // The file is written back only when a rule changed it, so unchanged files keep their
        // timestamps.
        if (!t.equals(s)) Files.write(f, t.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Group 1 is int or int[], group 2 the resource type, group 3 the name, and group 4 the rest
     * of the line: one id, or a braced list for int[].
     */
    static final Pattern SYMBOL = Pattern.compile("(int(?:\\[\\])?) (\\w+) (\\w+) (.*)");

    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            Matcher m = SYMBOL.matcher(line);
            // The key is the type and name joined by a space. Lines that don't match are ignored,
            // and a repeated key keeps its last value.
            if (m.matches()) ids.put(m.group(2) + " " + m.group(3), m.group(4));
        }
        return ids;
    }

    static void writeLibraryR(Path lib, Map<String, String> ids, Path genDir) throws IOException {
        Path rTxt = lib.resolve("R.txt");
        // A library with no R.txt, an empty one, or a manifest without a package attribute gets no
        // class.
        if (!Files.exists(rTxt) || Files.size(rTxt) == 0) return;
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
        if (!pm.find()) return;
        String pkg = pm.group(1);
        // TreeMap orders the nested classes by type name, so the output is the same on every run.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            Matcher m = SYMBOL.matcher(line);
            if (!m.matches()) continue;
            // Only the type and name come from the library's line; the value comes from the app's
            // map, and symbols the app lacks are dropped.
            String value = ids.get(m.group(2) + " " + m.group(3));
            if (value == null) continue;
            StringBuilder sb = types.computeIfAbsent(m.group(2), k -> new StringBuilder());
            // For int[], the braces are stripped and re-added, so {1, 2} comes out as { 1, 2 }.
            sb.append("    public static final ").append(m.group(1)).append(' ').append(m.group(3)).append(" = ")
              .append(m.group(1).equals("int") ? value : "{ " + value.replaceAll("[{}]", "").trim() + " }").append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, body) -> java.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
        java.append("}\n");
        // Package a.b.c is written to a/b/c/R.java under genDir.
        Path out = genDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java);
    }
}

// Build-time helper, run by maven-antrun-plugin as a Java single-file program
// (java --class-path <jetifier> tools/AndroidBuild.java key=value ...), in generate-sources.
//
// It does what the Android Gradle plugin would do for a Robolectric test, with Debian's aapt (v1):
//  1. jetifies every AAR whose classes or XML still name android.support.* (Jetifier's processor),
//  2. unpacks each AAR: classes.jar (and libs/*.jar) into the class output folder, res/ and assets/
//     into the work folder,
//  3. rewrites the few AAR resource forms that aapt v1 rejects (see sanitize()),
//  4. runs aapt once over the app's and all libraries' res/ to write R.java for the app package and
//     every library package (--extra-packages), and the resource apk that Robolectric loads,
//  5. writes com/android/tools/test_config.properties, through which Robolectric finds the manifest,
//     the resource apk and the package.
// Test-scope AARs (androidx.test:monitor from Robolectric) only get their classes unpacked, into the
// test class output folder.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidBuild {
    static final Map<String, String> opt = new HashMap<>();

    static Path path(String key) {
        String v = opt.get(key);
        if (v == null) throw new Failure("missing argument " + key + "=...");
        return Paths.get(v).toAbsolutePath().normalize();
    }

    /** A failure whose message says it all (no stack trace needed). */
    static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws Exception {
        try {
            run(args);
        } catch (Failure f) {
            System.err.println(f.getMessage());
            System.exit(1);
        }
    }

    static void run(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        Path aars = path("aars"), testAars = path("testAars"), work = path("work");
        Path classes = path("classes"), testClasses = path("testClasses"), gen = path("gen");
        Path manifest = path("manifest"), res = path("res"), assets = path("assets"), apk = path("apk");
        int maxApi = Integer.parseInt(opt.getOrDefault("maxResApi", "29"));

        // Up-to-date check: skip everything when no input changed since the last run.
        List<Path> inputs = new ArrayList<>(List.of(aars, testAars, manifest, res, assets));
        for (String extraInput : opt.getOrDefault("inputs", "").split(",")) {
            if (!extraInput.isBlank()) inputs.add(Paths.get(extraInput.trim()));
        }
        String stamp = fingerprint(inputs.toArray(new Path[0])) + String.join(" ", args);
        Path stampFile = work.resolve("inputs.stamp");
        Path listing = classes.resolve(UNPACKED), testListing = testClasses.resolve(UNPACKED);
        if (Files.exists(stampFile) && Files.exists(apk) && Files.exists(listing)
                && Files.exists(testClasses.resolve("com/android/tools/test_config.properties"))
                && Files.readString(stampFile).equals(stamp)) {
            System.out.println("[android] resources and AAR classes are up to date");
            return;
        }
        deleteTree(work);
        deleteTree(gen);
        Files.createDirectories(gen);
        removeUnpacked(classes);        // classes of a previous dependency set must not linger
        removeUnpacked(testClasses);

        // 1+2: jetify where needed, then unpack.
        List<Path> libs = new ArrayList<>();
        Set<String> unpacked = new TreeSet<>(), testUnpacked = new TreeSet<>();
        for (Path aar : list(aars, ".aar")) {
            Path lib = work.resolve("aar").resolve(stripExt(aar));
            unzip(jetifyIfNeeded(aar, work.resolve("jetified")), lib, n -> true);
            unpackClasses(lib, classes, unpacked);
            libs.add(lib);
        }
        for (Path aar : list(testAars, ".aar")) {
            Path lib = work.resolve("test-aar").resolve(stripExt(aar));
            unzip(jetifyIfNeeded(aar, work.resolve("jetified")), lib, n -> true);
            unpackClasses(lib, testClasses, testUnpacked);
        }
        Files.createDirectories(listing.getParent());
        Files.write(listing, unpacked);
        Files.createDirectories(testListing.getParent());
        Files.write(testListing, testUnpacked);

        // 3: library resources that aapt v1 cannot read as they are.
        for (Path lib : libs) sanitize(lib.resolve("res"), maxApi);

        // Assets: the app's own win over the libraries'.
        Path mergedAssets = work.resolve("assets");
        Files.createDirectories(mergedAssets);
        for (Path lib : libs) copyTree(lib.resolve("assets"), mergedAssets, false);
        copyTree(assets, mergedAssets, true);

        // 4: aapt.
        String appPackage = attr(Files.readString(manifest), "package");
        if (appPackage == null) throw new Failure("no package= in " + manifest);
        Set<String> extra = new TreeSet<>();
        List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "-M", manifest.toString(), "-I", path("framework").toString()));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));   // first -S wins
        for (Path lib : libs) {
            Path r = lib.resolve("res");
            if (Files.isDirectory(r) && !list(r, "").isEmpty()) cmd.addAll(List.of("-S", r.toString()));
            Path m = lib.resolve("AndroidManifest.xml");
            String pkg = Files.exists(m) ? attr(Files.readString(m), "package") : null;
            if (pkg != null) extra.add(pkg);
            else System.out.println("[android] no package in the manifest of " + lib.getFileName() + ": no R for it");
        }
        for (String pkg : opt.getOrDefault("extraPackages", "").split(",")) {   // e.g. the app's own modules
            if (!pkg.isBlank()) extra.add(pkg.trim());
        }
        extra.remove(appPackage);
        if (!extra.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extra)));
        cmd.addAll(List.of("-A", mergedAssets.toString(), "-J", gen.toString(), "-F", apk.toString()));
        Files.createDirectories(apk.getParent());
        Files.writeString(work.resolve("aapt.cmd"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new Failure("aapt failed (its command line is in " + work.resolve("aapt.cmd") + ")");
        if (!opt.getOrDefault("slimLibraryR", "true").equals("false")) slimLibraryRs(gen, appPackage, extra);

        // 5: where Robolectric (binary resources mode) finds the app.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, ""
                + "# written by tools/AndroidBuild.java\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPackage + "\n");
        Files.writeString(stampFile, stamp);
        System.out.println("[android] " + libs.size() + " AARs, R for " + (extra.size() + 1)
                + " packages, resource apk " + apk);
    }

    // ---- R classes ---------------------------------------------------------------------------

    /**
     * aapt writes one full copy of R for every --extra-packages package (some 45,000 lines each,
     * 2 million lines for this app), which makes javac slow. Library code only reads its R fields
     * with getstatic, which the JVM also resolves through a superclass; so each library R$x becomes
     * an empty subclass of the app's R$x (made non-final for this). The app's own R keeps its
     * constants, as @BindView(R.id.x) and switch cases need.
     */
    static void slimLibraryRs(Path gen, String appPackage, Set<String> libraryPackages) throws IOException {
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String r = Files.readString(appR);
        List<String> kinds = new ArrayList<>();
        Matcher m = Pattern.compile("public static final class (\\w+) \\{").matcher(r);
        while (m.find()) kinds.add(m.group(1));
        Files.writeString(appR, r.replace("public static final class ", "public static class "));
        for (String pkg : libraryPackages) {
            StringBuilder b = new StringBuilder("/* Written by tools/AndroidBuild.java: the ids live in "
                    + appPackage + ".R. */\npackage " + pkg + ";\n\npublic final class R {\n");
            for (String k : kinds) {
                b.append("    public static final class ").append(k).append(" extends ")
                        .append(appPackage).append(".R.").append(k).append(" {}\n");
            }
            b.append("}\n");
            Files.writeString(gen.resolve(pkg.replace('.', '/')).resolve("R.java"), b.toString());
        }
    }

    // ---- jetifier -----------------------------------------------------------------------------

    static Processor jetifier;

    /** Returns the AAR to use: the input, or a jetified copy when it still names android.support. */
    static Path jetifyIfNeeded(Path aar, Path outDir) throws Exception {
        if (!namesSupportLibrary(aar)) return aar;
        Files.createDirectories(outDir);
        Path out = outDir.resolve(aar.getFileName());
        if (jetifier == null) {
            // config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing,
            // allowAmbiguousPackages, stripSignatures, dataBindingVersion, timestampsPolicy
            jetifier = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, true, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        }
        jetifier.transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
        System.out.println("[android] jetified " + aar.getFileName());
        return out;
    }

    /** True for a pre-AndroidX library: it names android.support.* and nothing in androidx.*. */
    static boolean namesSupportLibrary(Path aar) throws IOException {
        boolean support = false;
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                boolean jar = n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"));
                if (!jar && !n.endsWith(".xml")) continue;
                byte[] data;
                try (InputStream in = z.getInputStream(e)) {
                    data = in.readAllBytes();
                }
                for (byte[] entry : jar ? classesOf(data) : List.of(data)) {
                    if (contains(entry, "androidx/") || contains(entry, "androidx.")) return false;
                    support |= contains(entry, "android/support/") || contains(entry, "android.support.");
                }
            }
        }
        return support;
    }

    static List<byte[]> classesOf(byte[] jar) throws IOException {
        List<byte[]> out = new ArrayList<>();
        try (var zin = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.getName().endsWith(".class")) out.add(zin.readAllBytes());
            }
        }
        return out;
    }

    static boolean contains(byte[] hay, String needle) {
        return indexOf(hay, needle.getBytes(StandardCharsets.ISO_8859_1)) >= 0;
    }

    static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- aapt v1 compatibility ----------------------------------------------------------------

    static final Pattern RES_DIR_API = Pattern.compile(".*-v(\\d+)$");
    static final Pattern BARE_ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>");

    /**
     * aapt v1 (Android 10) links against API 29's framework-res.apk and rejects some forms that
     * aapt2 accepts. The rewrites keep the meaning:
     *  - res dirs qualified -v30 and up are dropped: they name framework resources newer than API 29;
     *  - a bare {@code <id name="x"/>} becomes {@code <item type="id" name="x"/>};
     *  - {@code <attr name="android:x" format="..."/>} inside a styleable loses its format
     *    (redefining a framework attribute);
     *  - {@code <dimen>30%</dimen>} becomes a fraction-typed dimen item, as aapt2 compiles it;
     *  - a layout's {@code @id/x} becomes {@code @+id/x}: aapt v1 wants ids declared before use.
     */
    static void sanitize(Path res, int maxApi) throws IOException {
        if (!Files.isDirectory(res)) return;
        for (Path dir : list(res, "")) {
            Matcher m = RES_DIR_API.matcher(dir.getFileName().toString());
            if (m.matches() && Integer.parseInt(m.group(1)) > maxApi) {
                deleteTree(dir);
                continue;
            }
            boolean values = dir.getFileName().toString().startsWith("values");
            for (Path f : list(dir, ".xml")) {
                String s = Files.readString(f), t = s;
                if (values) {
                    t = BARE_ID.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    t = replaceEach(ANDROID_ATTR, t, a -> FORMAT.matcher(a).replaceAll(""));
                    t = FRACTION_DIMEN.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                } else {
                    t = t.replace("\"@id/", "\"@+id/");
                }
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    static String replaceEach(Pattern p, String s, java.util.function.UnaryOperator<String> f) {
        Matcher m = p.matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(f.apply(m.group())));
        m.appendTail(b);
        return b.toString();
    }

    // ---- files --------------------------------------------------------------------------------

    /** Files this helper unpacked into a class folder, listed so that a later run can remove them. */
    static final String UNPACKED = "META-INF/unpacked-aar-classes.txt";

    static void unpackClasses(Path lib, Path dest, Set<String> written) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
        jars.addAll(list(lib.resolve("libs"), ".jar"));
        for (Path jar : jars) {
            unzip(jar, dest, n -> {
                boolean keep = !n.equals("META-INF/MANIFEST.MF") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                        && !n.equals("module-info.class");
                if (keep) written.add(n);
                return keep;
            });
        }
    }

    static void removeUnpacked(Path dest) throws IOException {
        Path listing = dest.resolve(UNPACKED);
        if (!Files.exists(listing)) return;
        for (String n : Files.readAllLines(listing)) Files.deleteIfExists(dest.resolve(n));
        Files.delete(listing);
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                Files.createDirectories(out.getParent());
                try (InputStream in = z.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copyTree(Path from, Path to, boolean overwrite) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                if (!overwrite && Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static String fingerprint(Path... inputs) throws IOException {
        StringBuilder b = new StringBuilder();
        for (Path in : inputs) {
            if (!Files.exists(in)) { b.append(in).append(" absent\n"); continue; }
            try (Stream<Path> s = Files.walk(in)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    b.append(f).append(' ').append(Files.size(f)).append(' ')
                            .append(Files.getLastModifiedTime(f).toMillis()).append('\n');
                }
            }
        }
        return b.toString();
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static String stripExt(Path p) {
        String n = p.getFileName().toString();
        return n.substring(0, n.lastIndexOf('.'));
    }

    static String attr(String xml, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}

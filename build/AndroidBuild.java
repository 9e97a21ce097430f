/*
 * Gets the app ready for a plain Maven compile. main runs the steps in a fixed order because each
 * step reads what an earlier one wrote. classExists searches the symlinks in target/sources and
 * the classes unpacked into target/classes, so both must exist before writeViewBindings decides
 * which layouts it can bind. unpack collects resource folders and library R.txt files. runAapt
 * turns them into resources.ap_, the app's R.java and a symbol table, which writeLibraryR then
 * reads. Every step resolves paths against the static base and target, which main sets first.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * The Android half of the Maven build, run by exec-maven-plugin before compiling:
 * 1. lays the source tree to compile in target/sources: src/main/java and stubs/ less the files
 *    that README.md's "Left-out files" list names;
 * 2. unpacks each AAR: its classes.jar and libs/*.jar into target/classes (test AARs into
 *    target/test-classes), its res/ rewritten for aapt v1 into target/aar-res;
 * 3. runs Debian's aapt over src/main/res and the AARs' res into target/resources.ap_ and R.java;
 * 4. writes each library's R with the app's final values, and Robolectric's test_config.properties;
 * 5. writes a view binding class for each layout, as AGP's view binding does.
 * Arguments: project dir, AAR class path, test AAR class path, framework-res.apk.
 */
public class AndroidBuild {
    /**
     * Package of the app's own R and of the generated bindings. A library manifest declaring it
     * gets no separate R, and Robolectric is given it as the custom package.
     */
    static final String APP_PACKAGE = "com.zenberel.delivery";
    /**
     * Set once at the start of main: base is the absolute project directory and target is its
     * target folder.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        // Test AARs that are also on the main path are removed, so each AAR is unpacked once, into
        // target/classes. The LinkedHashSet keeps the given order and drops repeats.
        Set<String> test = new LinkedHashSet<>(split(args[2]));
        List<String> main = split(args[1]);
        test.removeAll(main);
        // Sources come first because classExists later looks up the classes that layouts name in
        // target/sources.
        layOutSources();
        List<Path> resDirs = new ArrayList<>();
        // Sorted by package, so library R files come out in the same order on every run. A package
        // declared by two AARs keeps the R.txt of the later one.
        Map<String, Path> libraryRTxt = new TreeMap<>();
        // Only main AARs add resource folders and R.txt files. Test AARs get null lists, so unpack
        // extracts just their classes.
        for (String aar : main) unpack(Paths.get(aar), target.resolve("classes"), resDirs, libraryRTxt);
        for (String aar : test) unpack(Paths.get(aar), target.resolve("test-classes"), null, null);
        // Must precede writeLibraryR, which reads the target/r-txt/R.txt that aapt writes here.
        runAapt(resDirs, args[3]);
        writeLibraryR(libraryRTxt);
        writeTestConfig();
        writeViewBindings();
    }

    static List<String> split(String path) {
        // Splits on the platform's path separator and drops blank pieces, so an empty argument
        // gives an empty list. For example, "a.aar::b.aar" on Unix gives [a.aar, b.aar].
        return Arrays.stream(path.split(File.pathSeparator)).filter(s -> !s.isBlank()).collect(Collectors.toList());
    }

    /** The files README.md lists under "Left-out files", as lines "- `path`: reason". */
    static Set<String> leftOut() throws IOException {
        Set<String> out = new HashSet<>();
        boolean inList = false;
        for (String line : Files.readAllLines(base.resolve("README.md"))) {
            // Every "## " heading opens or closes the list, so only entries between "## Left-out
            // files" and the next level-two heading count. A "### " heading does not start with
            // "## ", so it leaves the list open.
            if (line.startsWith("## ")) inList = line.startsWith("## Left-out files");
            // Takes the text inside the first pair of backquotes. For example, "-
            // `src/main/java/a/B.kt`: reason" yields src/main/java/a/B.kt, a path relative to the
            // project directory.
            Matcher m = Pattern.compile("^- `([^`]+)`").matcher(line);
            if (inList && m.find()) out.add(m.group(1));
        }
        return out;
    }

    static void layOutSources() throws IOException {
        Set<String> leftOut = leftOut();
        Path out = target.resolve("sources");
        // The old tree is removed first, so a file that has since been left out or deleted leaves
        // no stale link behind.
        deleteTree(out);
        for (String root : List.of("src/main/java", "stubs")) {
            Path dir = base.resolve(root);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Compared with the project-relative path in the platform's separator, so
                    // README entries must be written like src/main/java/a/B.kt.
                    if (leftOut.contains(base.relativize(file).toString())) continue;
                    Path link = out.resolve(dir.relativize(file).toString());
                    Files.createDirectories(link.getParent());
                    // Links point at the real files, so edits to existing sources show through
                    // without another layout. Added or removed files need a rerun.
                    Files.createSymbolicLink(link, file);
                }
            }
        }
    }

    static void unpack(Path aar, Path classes, List<Path> resDirs, Map<String, Path> libraryRTxt) throws IOException {
        // The name keys both this AAR's folder under aar-res and its renamed .kotlin_module files.
        String name = aarName(aar);
        Path res = target.resolve("aar-res").resolve(name);
        // Only the resource folder is cleared. Classes are unpacked over whatever target/classes
        // already holds.
        deleteTree(res);
        Files.createDirectories(classes);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String path = entry.getName();
                if (entry.isDirectory()) continue;
                // && binds tighter than ||, so this matches classes.jar or any .jar under libs/.
                if (path.equals("classes.jar") || path.startsWith("libs/") && path.endsWith(".jar")) {
                    try (InputStream in = zip.getInputStream(entry)) { unjar(in, classes, name); }
                } else if (path.startsWith("res/") && resDirs != null) {
                    Path file = res.resolve(path);
                    Files.createDirectories(file.getParent());
                    byte[] data = zip.getInputStream(entry).readAllBytes();
                    // Only XML is rewritten; images and other binary resources are copied byte for
                    // byte.
                    if (path.endsWith(".xml")) data = rewriteForAapt(path, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(file, data);
                } else if ((path.equals("R.txt") || path.equals("AndroidManifest.xml")) && resDirs != null) {
                    Files.createDirectories(res);
                    Files.copy(zip.getInputStream(entry), res.resolve(path), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Test AARs stop here, since they have no resource lists to fill.
        if (resDirs == null) return;
        if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res"));
        Path manifest = res.resolve("AndroidManifest.xml"), rTxt = res.resolve("R.txt");
        // An AAR without resources ships an empty R.txt. That case, and an AAR without a manifest,
        // get no library R.
        if (Files.exists(manifest) && Files.exists(rTxt) && Files.size(rTxt) > 0) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            // Only the first package attribute in the manifest is read. A library declaring the
            // app's own package is skipped, because aapt already writes that R.
            if (m.find() && !m.group(1).equals(APP_PACKAGE)) libraryRTxt.put(m.group(1), rTxt);
        }
    }

    /** group.artifact from a path in the local Maven repository: .../group/path/artifact/version/file.aar */
    static String aarName(Path aar) {
        // The default local repository under the user's home; an AAR anywhere else falls back to
        // its file name.
        Path repo = Paths.get(System.getProperty("user.home"), ".m2", "repository");
        Path versionDir = aar.getParent(), artifactDir = versionDir.getParent();
        if (aar.startsWith(repo)) {
            // For ~/.m2/repository/androidx/core/core/v/core.aar, the artifact directory is core
            // and its parent relative to the repository is androidx/core. That gives androidx.core
            // plus .core, which is androidx.core.core.
            Path group = repo.relativize(artifactDir.getParent());
            return group.toString().replace(File.separatorChar, '.') + "." + artifactDir.getFileName();
        }
        // Outside the repository, /tmp/lib-release.aar gives lib-release.
        return aar.getFileName().toString().replace(".aar", "");
    }

    static void unjar(InputStream in, Path classes, String name) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            String path = entry.getName();
            // Every jar carries its own manifest, and copying them would only overwrite one
            // another, so they are dropped.
            if (entry.isDirectory() || path.equals("META-INF/MANIFEST.MF")) continue;
            // Gives each AAR's Kotlin module file its own name, META-INF/<name>.kotlin_module, so
            // modules from different AARs do not overwrite each other.
            if (path.endsWith(".kotlin_module")) path = "META-INF/" + name + ".kotlin_module";
            Path file = classes.resolve(path);
            Files.createDirectories(file.getParent());
            byte[] data = jar.readAllBytes();
            // Service files from several jars are appended with a newline between them, so
            // ServiceLoader still sees every provider. Any other repeated path is overwritten by
            // the later jar.
            if (path.startsWith("META-INF/services/") && Files.exists(file)) {
                Files.write(file, ("\n" + new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            } else {
                Files.write(file, data);
            }
        }
    }

    /** aapt2-only syntax in AAR resources, written the way aapt v1 reads it. */
    static String rewriteForAapt(String path, String xml) {
        // Applies to every XML file: <id name="x"/> and <id name="x"></id> both become <item
        // type="id" name="x"/>.
        xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        if (path.startsWith("res/values")) {
            // A dimen holding a bare number or percentage becomes a fraction item. For example,
            // <dimen name="w">50%p</dimen> becomes <item type="dimen" format="fraction"
            // name="w">50%p</item>, while a value with a unit such as 4dp does not match and
            // stays.
            xml = xml.replaceAll("<dimen\\s+name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // Removes the format from an attr that reuses a framework attribute
            // (name="android:..."), whether the format comes before or after the name.
            xml = xml.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                     .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            // Reverse key order puts a longer name before any name that is its prefix, for example
            // m_long before m. That way, replacing @macro/m cannot consume the start of
            // @macro/m_long.
            Map<String, String> macros = new TreeMap<>(Comparator.reverseOrder());
            Matcher m = Pattern.compile("<macro\\s+name=\"([^\"]+)\">([^<]*)</macro>").matcher(xml);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            // Definitions are removed, then each @macro/ reference is replaced by the trimmed
            // text. Only macros defined in this same file are known here.
            xml = xml.replaceAll("\\s*<macro\\s+name=\"[^\"]+\">[^<]*</macro>", "");
            for (Map.Entry<String, String> macro : macros.entrySet()) xml = xml.replace("@macro/" + macro.getKey(), macro.getValue());
        } else {
            // In layouts and other XML outside values folders, every attribute value beginning
            // @id/ becomes @+id/, so aapt declares the id even when no values file does.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void runAapt(List<Path> resDirs, String frameworkRes) throws Exception {
        Path rSources = target.resolve("generated-sources/r"), symbols = target.resolve("r-txt");
        deleteTree(rSources);
        Files.createDirectories(rSources);
        Files.createDirectories(symbols);
        // With several -S folders, aapt gives precedence to the first match from the left. So
        // src/main/res overrides the AARs, and earlier AARs override later ones.
        // --auto-add-overlay lets later folders add resources the earlier ones lack.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-F", target.resolve("resources.ap_").toString(), "-J", rSources.toString(),
                "--output-text-symbols", symbols.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) { command.add("-S"); command.add(res.toString()); }
        // inheritIO sends aapt's output to the build log, and a nonzero exit stops the build.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** Each library package's R holds the names of its R.txt, with the values aapt gave the app. */
    static void writeLibraryR(Map<String, Path> libraryRTxt) throws IOException {
        Map<String, String> values = new HashMap<>();
        // R.txt lines read "int id title <value>" or "int[] styleable Name { ... }". They are
        // keyed by type and name, such as "id title", and the whole line is kept.
        for (String line : Files.readAllLines(target.resolve("r-txt/R.txt"))) {
            String[] parts = line.split(" ", 4);
            values.put(parts[1] + " " + parts[2], line);
        }
        for (Map.Entry<String, Path> library : libraryRTxt.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(library.getValue())) {
                String[] parts = line.split(" ", 4);
                // Skips lines that carry no value part.
                if (parts.length < 4) continue;
                String app = values.get(parts[1] + " " + parts[2]);
                // Names missing from the app's table are left out of the library's R.
                if (app == null) continue;
                String[] value = app.split(" ", 4);
                // The app's line, not the library's, supplies the Java type and value, so library
                // code compiles against the same ids the app ends up with. A styleable's "{ ... }"
                // list is already a valid Java array initializer.
                String declaration = value[0].equals("int[]")
                        ? "public static final int[] " + value[2] + " = " + value[3] + ";\n"
                        : "public static final int " + value[2] + " = " + value[3] + ";\n";
                // The TreeMap emits nested classes in name order, for example attr before id
                // before styleable.
                types.computeIfAbsent(value[1], t -> new StringBuilder()).append("    ").append(declaration);
            }
            StringBuilder java = new StringBuilder("package " + library.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> type : types.entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n").append(type.getValue()).append("  }\n");
            }
            // Written beside the app's R in generated-sources/r. runAapt cleared that folder, so
            // no library R from an earlier run survives.
            Path file = target.resolve("generated-sources/r").resolve(library.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
        }
    }

    static void writeTestConfig() throws IOException {
        // Robolectric reads its settings from this path on the test class path. The paths written
        // are absolute.
        Path file = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * AGP's view binding: for each layout NAME (in any layout* folder), databinding.<Pascal NAME>Binding
     * with getRoot() typed as the root view, a field per view with an id (a view missing from some
     * folder's copy is @Nullable), inflate(...) and bind(View). A merge root binds into its parent.
     */
    static void writeViewBindings() throws Exception {
        Map<String, List<Element>> layouts = new TreeMap<>();
        try (Stream<Path> files = Files.walk(base.resolve("src/main/res"), 2)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String dir = file.getParent().getFileName().toString(), name = file.getFileName().toString();
                // Accepts only layout or layout-<qualifiers> folders, and only .xml files.
                if (!dir.matches("layout(-.*)?") || !name.endsWith(".xml")) continue;
                // The default factory is not namespace-aware, so prefixed names like android:id
                // and tools:viewBindingIgnore stay literal strings for getAttribute.
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
                if (root.getAttribute("tools:viewBindingIgnore").equals("true")) continue;
                layouts.computeIfAbsent(name.substring(0, name.length() - 4), n -> new ArrayList<>()).add(root);
            }
        }
        // Bindings go under generated-sources/r, so they compile from the same source root as R.
        Path dir = target.resolve("generated-sources/r").resolve((APP_PACKAGE + ".databinding").replace('.', '/'));
        Files.createDirectories(dir);
        // A layout naming a view class that the build lacks (or leaves out) gets no binding yet, nor do its includers.
        Map<String, String> lacking = new TreeMap<>();
        // Repeats until a pass marks nothing new, because a layout can be visited before the one
        // it includes is marked. For example, a_screen includes z_row, which names an absent
        // class: pass one marks only z_row, pass two marks a_screen, and pass three ends the loop.
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Map.Entry<String, List<Element>> layout : layouts.entrySet()) {
                if (lacking.containsKey(layout.getKey())) continue;
                String missing = null;
                for (Element root : layout.getValue()) {
                    NodeList all = root.getElementsByTagName("*");
                    // Starting at -1 checks the root itself before its descendants, since
                    // getElementsByTagName("*") leaves the root out. The loop stops at the first
                    // missing name.
                    for (int i = -1; i < all.getLength() && missing == null; i++) {
                        Element e = i < 0 ? root : (Element) all.item(i);
                        String included = e.getAttribute("layout").replace("@layout/", "");
                        if (e.getTagName().equals("include")) missing = lacking.containsKey(included) ? included + ".xml" : null;
                        else if (!e.getTagName().equals("merge") && !classExists(viewType(e))) missing = viewType(e);
                    }
                }
                // Keeps only the first missing name per layout, for the report.
                if (missing != null) { lacking.put(layout.getKey(), missing); grew = true; }
            }
        }
        StringBuilder report = new StringBuilder();
        lacking.forEach((name, missing) -> report.append(pascal(name)).append("Binding: ").append(missing).append('\n'));
        // Written on every run and empty when every layout binds. A line reads, for example,
        // "ItemRowBinding: a.b.Chart".
        Files.writeString(target.resolve("view-bindings-lacking.txt"), report);
        for (Map.Entry<String, List<Element>> layout : layouts.entrySet()) {
            String name = layout.getKey(), binding = pascal(name) + "Binding";
            if (lacking.containsKey(name)) continue;
            // views keeps the first element seen for each id, in file order. seen counts how many
            // folder copies of the layout contain that id.
            Map<String, Element> views = new LinkedHashMap<>();
            Map<String, Integer> seen = new HashMap<>();
            Set<String> rootTypes = new HashSet<>();
            for (Element root : layout.getValue()) {
                // A merge root counts as View. If the copies disagree on the root class, getRoot
                // falls back to View.
                rootTypes.add(root.getTagName().equals("merge") ? "android.view.View" : viewType(root));
                // A fresh set per copy makes an id repeated within one file count once for that
                // file.
                collectViews(root, views, seen, new HashSet<>());
            }
            // Only the first copy decides whether inflate takes a required parent.
            boolean merge = layout.getValue().get(0).getTagName().equals("merge");
            String rootType = rootTypes.size() == 1 ? rootTypes.iterator().next() : "android.view.View";
            // If some view's id would also become the field rootView, the root field is named
            // rootView_ so the two do not clash.
            String rootView = views.keySet().stream().anyMatch(id -> camel(id.substring(id.indexOf('/') + 1)).equals("rootView")) ? "rootView_" : "rootView";
            StringBuilder fields = new StringBuilder(), params = new StringBuilder(), assign = new StringBuilder(),
                    find = new StringBuilder(), args = new StringBuilder();
            for (Map.Entry<String, Element> view : views.entrySet()) {
                Element e = view.getValue();
                // Field name from the id's name: @id/order_title gives orderTitle, and
                // @android:id/list gives list.
                String id = view.getKey(), field = camel(id.substring(id.indexOf('/') + 1));
                // @android:id ids refer to the framework's R class, all other ids to the app's R.
                String ref = (id.startsWith("@android:") ? "android.R.id." : "R.id.") + id.substring(id.indexOf('/') + 1);
                String included = e.getTagName().equals("include") ? e.getAttribute("layout").replace("@layout/", "") : null;
                String type = included != null ? pascal(included) + "Binding" : viewType(e);
                // @NonNull only when the id occurs in every copy. For example, present in layout/
                // but absent from layout-land/ is 1 of 2, so it is @Nullable.
                String nullity = seen.get(id) == layout.getValue().size() ? "@NonNull" : "@Nullable";
                fields.append("  ").append(nullity).append(" public final ").append(type).append(' ').append(field).append(";\n");
                params.append(", ").append(nullity).append(' ').append(type).append(' ').append(field);
                assign.append("    this.").append(field).append(" = ").append(field).append(";\n");
                args.append(", ").append(field);
                // A missing required view makes bind throw with the id's resource name; an
                // optional view may stay null.
                String check = nullity.equals("@NonNull") ? "    if (" + field + " == null) throw new NullPointerException(\"Missing required view with ID: \" + " + rootView + ".getResources().getResourceName(" + ref + "));\n" : "";
                // When the root has an id, the root field is the bound view cast to its type
                // instead of being looked up.
                if (e == layout.getValue().get(0)) {
                    find.append("    ").append(type).append(' ').append(field).append(" = (").append(type).append(") ").append(rootView).append(";\n");
                } else if (included == null) {
                    find.append("    ").append(type).append(' ').append(field).append(" = ViewBindings.findChildViewById(").append(rootView).append(", ").append(ref).append(");\n").append(check);
                } else {
                    // An included merge layout has no root of its own, so its binding binds
                    // against this layout's root. Other includes are found by the include's id,
                    // which at inflation replaces the included root's id.
                    boolean includesMerge = layouts.containsKey(included) && layouts.get(included).get(0).getTagName().equals("merge");
                    String view0 = includesMerge ? rootView : "ViewBindings.findChildViewById(" + rootView + ", " + ref + ")";
                    find.append("    View ").append(field).append("View = ").append(view0).append(";\n")
                        .append("    ").append(type).append(' ').append(field).append(" = ").append(field).append("View == null ? null : ")
                        .append(type).append(".bind(").append(field).append("View);\n").append(check);
                }
            }
            // A merge layout must inflate into a parent and binds to that parent. Other layouts
            // inflate with attachToParent false and are added afterwards, so bind receives the
            // layout's own root rather than the parent.
            String inflate = merge
                    ? "  @NonNull\n  public static " + binding + " inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {\n"
                      + "    if (parent == null) throw new NullPointerException(\"parent\");\n"
                      + "    inflater.inflate(R.layout." + name + ", parent);\n    return bind(parent);\n  }\n"
                    : "  @NonNull\n  public static " + binding + " inflate(@NonNull LayoutInflater inflater) {\n    return inflate(inflater, null, false);\n  }\n\n"
                      + "  @NonNull\n  public static " + binding + " inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {\n"
                      + "    View root = inflater.inflate(R.layout." + name + ", parent, false);\n    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n";
            // The constructor's parameters and the arguments in bind come from the same loop over
            // views, so their order matches.
            Files.writeString(dir.resolve(binding + ".java"), "// Generated by build/AndroidBuild.java from res/layout*/" + name + ".xml\n"
                    + "package " + APP_PACKAGE + ".databinding;\n\n"
                    + "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n"
                    + "import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n"
                    + "import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\nimport " + APP_PACKAGE + ".R;\n\n"
                    + "public final class " + binding + " implements ViewBinding {\n  @NonNull private final " + rootType + " " + rootView + ";\n" + fields
                    + "\n  private " + binding + "(@NonNull " + rootType + " " + rootView + params + ") {\n    this." + rootView + " = " + rootView + ";\n" + assign + "  }\n\n"
                    + "  @Override\n  @NonNull\n  public " + rootType + " getRoot() {\n    return " + rootView + ";\n  }\n\n" + inflate + "\n"
                    + "  @NonNull\n  public static " + binding + " bind(@NonNull View " + rootView + ") {\n" + find
                    + "    return new " + binding + "((" + rootType + ") " + rootView + args + ");\n  }\n}\n");
        }
    }

    /** Views with an id under e (e included), by id; an include's own views stay with its layout. */
    static void collectViews(Element e, Map<String, Element> views, Map<String, Integer> seen, Set<String> inThisFile) {
        // Normalizes the id so @+id/x and @id/x count as one view across copies; @+android:id/list
        // becomes @android:id/list.
        String tag = e.getTagName(), id = e.getAttribute("android:id").replace("@+id/", "@id/").replace("@+android:id/", "@android:id/");
        // fragment, requestFocus and tag elements get no field, and their children are not walked.
        if (tag.equals("fragment") || tag.equals("requestFocus") || tag.equals("tag")) return;
        // A merge element never gets a field. inThisFile.add is false for a repeat within this
        // file, so seen counts each copy once.
        if (!id.isEmpty() && !tag.equals("merge") && inThisFile.add(id)) {
            views.putIfAbsent(id, e);
            seen.merge(id, 1, Integer::sum);
        }
        if (tag.equals("include")) return;
        for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) collectViews((Element) child, views, seen, inThisFile);
        }
    }

    /** Whether the build holds a class: the framework's, an unpacked AAR's, or one laid out in target/sources. */
    static boolean classExists(String name) throws IOException {
        // Any android.* class, such as android.widget.TextView, is taken as present without a
        // lookup.
        if (name.startsWith("android.")) return true;
        String path = name.replace('.', '/');
        if (Files.exists(target.resolve("classes/" + path + ".class"))) return true;
        // A source file named after the class, Kotlin or Java, counts as present.
        if (Files.exists(target.resolve("sources/" + path + ".kt")) || Files.exists(target.resolve("sources/" + path + ".java"))) return true;
        Path pkg = target.resolve("sources").resolve(path).getParent();
        if (!Files.isDirectory(pkg)) return false;
        // Otherwise, any file in the package folder matching the word class followed by the simple
        // name counts. This covers a Kotlin file that declares several classes.
        Pattern declaration = Pattern.compile("\\bclass\\s+" + Pattern.quote(name.substring(name.lastIndexOf('.') + 1)) + "\\b");
        try (Stream<Path> files = Files.list(pkg)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file) && declaration.matcher(Files.readString(file)).find()) return true;
            }
        }
        return false;
    }

    /** The class a layout tag inflates to, as LayoutInflater resolves plain names. */
    static String viewType(Element e) {
        // <view class="a.B$Inner"> names its class in an attribute, and $ becomes . for the Java
        // source name.
        String tag = e.getTagName().equals("view") ? e.getAttribute("class").replace('$', '.') : e.getTagName();
        if (tag.contains(".")) return tag;
        // These tags resolve to android.view, WebView to android.webkit, and any other plain tag
        // to android.widget; Button, for example, gives android.widget.Button.
        if (List.of("View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup").contains(tag)) return "android.view." + tag;
        return tag.equals("WebView") ? "android.webkit.WebView" : "android.widget." + tag;
    }

    static String pascal(String name) {
        String camel = camel(name);
        // Camel case with the first letter raised, so order_batch_row gives OrderBatchRow.
        return Character.toUpperCase(camel.charAt(0)) + camel.substring(1);
    }

    static String camel(String name) {
        StringBuilder out = new StringBuilder();
        // Splits on runs of underscores. Leading underscores leave an empty first part, which is
        // skipped, so _my__id gives myId. Letters inside a part are kept as they are.
        for (String part : name.split("_+")) {
            if (part.isEmpty()) continue;
            out.append(out.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return out.toString();
    }

    static void deleteTree(Path dir) throws IOException {
        // A missing folder is a no-op; checking without following links also catches a dangling
        // link.
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes children before their folders. Files.walk does not follow
            // symlinks, so the links under target/sources are removed without touching their
            // targets.
            for (Path file : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(file);
        }
    }
}

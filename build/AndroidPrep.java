import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/** Android build step for plain Maven (no SDK/Gradle); run as `java AndroidPrep.java --basedir DIR --package APP_PKG`.
 *  AAR classes -> target/classes; AAR res rewritten for aapt v1; aapt -> R.java + target/android/resources.ap_;
 *  one R per library package from its R.txt; ids hard-coded in R classes in the sources pinned via public.xml;
 *  target/test-classes/com/android/tools/test_config.properties for Robolectric. */
public class AndroidPrep {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android", AAPT_NS = "http://schemas.android.com/aapt";
  static final Pattern ANDROID_REF = Pattern.compile("[@?]\\*?android:(?:([a-z\\-]+)/)?([A-Za-z0-9_.]+)");
  static Map<String, String> opt = new HashMap<>(), macros = new HashMap<>();
  static Set<String> fw = new HashSet<>();   // "type/name" of public framework resources aapt's -I knows
  static int maxApi, fixes, inline;

  public static void main(String[] args) throws Exception {
    for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    Path base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath().normalize(), target = base.resolve("target");
    Path aars = target.resolve("aars"), classes = target.resolve("classes"), work = target.resolve("android");
    Path gen = target.resolve("generated-sources/r"), rawGen = work.resolve("r-all"), apk = work.resolve("resources.ap_");
    Path manifest = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = base.resolve(opt.getOrDefault("res", "src/main/res")), assets = base.resolve(opt.getOrDefault("assets", "src/main/assets"));
    String aapt = opt.getOrDefault("aapt", "aapt"), appPkg = opt.get("package");
    String framework = opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
    long t0 = System.currentTimeMillis();
    deleteTree(work); deleteTree(gen);
    Files.createDirectories(classes);

    Matcher spec = Pattern.compile("spec resource 0x01[0-9a-f]{6} android:([a-z\\-]+)/(\\S+): flags=0x([0-9a-f]+)").matcher(run(aapt, "dump", "resources", framework));
    while (spec.find()) if ((Long.parseLong(spec.group(3), 16) & 0x40000000L) != 0) fw.add(spec.group(1) + "/" + spec.group(2));
    if (fw.isEmpty()) throw new IllegalStateException("no framework resources from " + framework);
    Matcher ver = Pattern.compile("versionCode='(\\d+)'").matcher(run(aapt, "dump", "badging", framework));
    maxApi = opt.containsKey("max-api") ? Integer.parseInt(opt.get("max-api")) : ver.find() ? Integer.parseInt(ver.group(1)) : 29;

    // 1. unpack the AARs that maven-dependency-plugin copied
    List<Path> aarFiles = new ArrayList<>(), libRes = new ArrayList<>();
    if (Files.isDirectory(aars)) try (Stream<Path> s = Files.list(aars)) { s.filter(p -> p.toString().endsWith(".aar")).sorted(AndroidPrep::aarOrder).forEach(aarFiles::add); }
    Map<String, Path> libPkgs = new LinkedHashMap<>();   // library package -> its R.txt
    for (Path aar : aarFiles) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", ""), pkg = null;
      Path resOut = work.resolve("res").resolve(name), rtxt = work.resolve("rtxt").resolve(name + ".txt");
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          try (InputStream in = z.getInputStream(e)) {
            if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) unjar(in, classes);
            else if (n.startsWith("res/")) copy(in, resOut.resolve(n.substring(4)));
            else if (n.equals("R.txt")) copy(in, rtxt);
            else if (n.equals("AndroidManifest.xml")) {
              Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
              if (m.find()) pkg = m.group(1);
            }
          }
        }
      }
      if (Files.isDirectory(resOut)) libRes.add(resOut);
      if (pkg != null && !pkg.equals(appPkg) && Files.exists(rtxt) && Files.size(rtxt) > 0) libPkgs.putIfAbsent(pkg, rtxt);
    }
    // 2. rewrite what aapt v1 + an old framework-res cannot read
    for (Path d : libRes) collectMacros(d);
    for (Path d : libRes) fixResDir(d);
    if (Boolean.parseBoolean(opt.getOrDefault("fix-app-res", "false")) && Files.isDirectory(appRes)) {
      Path copy = work.resolve("res/_app");
      try (Stream<Path> s = Files.walk(appRes)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          Path out = copy.resolve(appRes.relativize(f).toString());
          Files.createDirectories(out.getParent());
          Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
      collectMacros(copy); fixResDir(copy); appRes = copy;
    }
    // 3. R classes already in the sources (decompiled R.java / R$id.java): their package gets no generated R, their ids are pinned
    Map<String, Set<String>> rInSources = new TreeMap<>();   // package -> nested R types the sources hold ("*": all of R)
    Map<String, Long> pins = new TreeMap<>();
    for (String src : opt.getOrDefault("sources", "src/main/java,src/main/kotlin").split(",")) {
      Path root = base.resolve(src);
      if (Files.isDirectory(root)) try (Stream<Path> s = Files.walk(root)) {
        for (Path f : s.filter(f -> f.getFileName().toString().matches("R(\\$\\w+)?\\.java")).collect(Collectors.toList())) {
          String fn = f.getFileName().toString();
          rInSources.computeIfAbsent(root.relativize(f.getParent()).toString().replace(File.separatorChar, '.'), k -> new TreeSet<>())
              .add(fn.startsWith("R$") ? fn.substring(2, fn.length() - 5) : "*");
          readPins(f, pins);
        }
      }
    }
    if (opt.containsKey("skip-r")) for (String k : opt.get("skip-r").split("[:,]")) rInSources.computeIfAbsent(k, x -> new TreeSet<>()).add("*");
    List<String> resDirs = new ArrayList<>();
    if (Files.isDirectory(appRes)) resDirs.add(appRes.toString());
    for (Path d : libRes) resDirs.add(d.toString());
    aapt(aapt, manifest, framework, resDirs, assets, rawGen, apk, work);
    Path appR = rawGen.resolve(appPkg.replace('.', '/')).resolve("R.java");
    if (!pins.isEmpty()) {   // pass 2 with public.xml: ids of types other than id must name an existing resource
      Map<String, String> defined = new HashMap<>();   // R field "type/Field_name" -> resource "type/Field.name"
      Matcher dm = Pattern.compile("spec resource 0x7f[0-9a-f]{6} [^:]+:([a-z\\-]+)/(\\S+):").matcher(run(aapt, "dump", "resources", apk.toString()));
      while (dm.find()) defined.put(dm.group(1) + "/" + dm.group(2).replace('.', '_'), dm.group(1) + "/" + dm.group(2));
      Set<String> declared = declaredPublic(appRes);
      StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      int pinned = 0, skipped = 0;
      for (Map.Entry<String, Long> en : pins.entrySet()) {
        String[] tn = defined.getOrDefault(en.getKey(), en.getKey()).split("/");
        if (declared.contains(tn[0] + "/" + tn[1])) continue;
        if (!defined.containsKey(en.getKey()) && !tn[0].equals("id")) { skipped++; continue; }
        if (tn[0].equals("id")) pub.append("  <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");   // @+id ids count as undefined here
        pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tn[0], tn[1], en.getValue()));
        pinned++;
      }
      copy(new ByteArrayInputStream(pub.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8)), work.resolve("pins/values/public-pins.xml"));
      resDirs.add(Files.isDirectory(appRes) ? 1 : 0, work.resolve("pins").toString());
      deleteTree(rawGen);
      aapt(aapt, manifest, framework, resDirs, assets, rawGen, apk, work);
      System.out.printf("AndroidPrep: pinned %d ids named in R classes of the sources (%d name no resource: skipped)%n", pinned, skipped);
    }
    // 4. app R (unless in the sources) + library R classes: R.txt symbols valued from the app R (0 / {} if absent)
    String appJava = Files.readString(appR);
    if (!rInSources.containsKey(appPkg)) copy(new ByteArrayInputStream(appJava.getBytes(StandardCharsets.UTF_8)), gen.resolve(appPkg.replace('.', '/') + "/R.java"));
    // packages whose R is the whole app R (the SDK's export R classes): a copy of the app R under that package
    for (String pkg : opt.getOrDefault("r-packages", "").split("[:,]"))
      if (!pkg.isEmpty() && !rInSources.containsKey(pkg))
        copy(new ByteArrayInputStream(appJava.replaceFirst("package " + Pattern.quote(appPkg) + ";", "package " + pkg + ";").getBytes(StandardCharsets.UTF_8)), gen.resolve(pkg.replace('.', '/') + "/R.java"));
    Map<String, String> values = parseR(appJava);
    int stubs = 0, libs = 0;
    for (Map.Entry<String, Path> en : libPkgs.entrySet()) {
      Set<String> held = rInSources.getOrDefault(en.getKey(), Set.of());   // R$x.java in the sources: R is written without x
      if (held.contains("*")) continue;
      Map<String, Set<String>> byType = new TreeMap<>();
      for (String l : Files.readAllLines(en.getValue())) {
        Matcher m = Pattern.compile("^int(\\[\\])? (\\w+) (\\w+) .*$").matcher(l.trim());
        if (!m.matches() || held.contains(m.group(2))) continue;
        String v = values.get(m.group(2) + "/" + m.group(3));
        if (v == null) { v = m.group(1) != null ? "{}" : "0"; stubs++; }
        byType.computeIfAbsent(m.group(2), k -> new LinkedHashSet<>()).add("    public static final int" + (m.group(1) != null ? "[] " : " ") + m.group(3) + " = " + v + ";");
      }
      StringBuilder sb = new StringBuilder("/* generated by AndroidPrep from R.txt */\npackage " + en.getKey() + ";\n\npublic final class R {\n");
      byType.forEach((t, ds) -> sb.append("  public static final class ").append(t).append(" {\n").append(String.join("\n", ds)).append("\n  }\n"));
      copy(new ByteArrayInputStream(sb.append("}\n").toString().getBytes(StandardCharsets.UTF_8)), gen.resolve(en.getKey().replace('.', '/') + "/R.java"));
      libs++;
    }
    // 5. Robolectric (binary resources): com/android/tools/test_config.properties on the test class path
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_resource_apk", apk.toString());
    props.setProperty("android_custom_package", appPkg);
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "generated by AndroidPrep"); }
    System.out.printf("AndroidPrep: %d AARs, %d library R classes, %d resource fixes (framework API %d), %d R.txt symbols stubbed, %d ms%n",
        aarFiles.size(), libs, fixes, maxApi, stubs, System.currentTimeMillis() - t0);
  }

  static String run(String... cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + out);
    return out;
  }

  static void aapt(String aapt, Path manifest, String framework, List<String> resDirs, Path assets, Path rawGen, Path apk, Path work) throws Exception {
    Files.createDirectories(rawGen);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
        "-M", manifest.toString(), "-I", framework, "-J", rawGen.toString(), "-F", apk.toString()));
    for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed: " + work.resolve("aapt-command.txt"));
  }

  /** -S order, first wins: higher-level libraries before those they build on */
  static int aarOrder(Path a, Path b) { int c = Integer.compare(rank(a), rank(b)); return c != 0 ? c : a.compareTo(b); }
  static int rank(Path p) {
    String[] order = opt.getOrDefault("lib-order", "com.google.android.material,androidx.appcompat,androidx.constraintlayout,androidx.recyclerview,androidx.fragment,androidx.core").split(",");
    for (int i = 0; i < order.length; i++) if (p.getFileName().toString().startsWith(order[i])) return i;
    return order.length;
  }

  static void copy(InputStream in, Path out) throws IOException { Files.createDirectories(out.getParent()); Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
  static void unjar(InputStream in, Path classes) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      Path out = classes.resolve(e.getName()).normalize();
      if (!e.isDirectory() && !e.getName().startsWith("META-INF/") && !e.getName().equals("module-info.class") && out.startsWith(classes)) copy(z, out);
    }
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory f2 = DocumentBuilderFactory.newInstance();
    f2.setNamespaceAware(true);
    return f2.newDocumentBuilder().parse(f.toFile());
  }
  static void write(Node doc, Path f) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    Files.createDirectories(f.getParent());
    try (OutputStream o = Files.newOutputStream(f)) { t.transform(new DOMSource(doc), new StreamResult(o)); }
  }
  static List<Element> children(Element e) {
    List<Element> out = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
    return out;
  }
  static List<Path> list(Path d, String glob) throws IOException {
    try (Stream<Path> s = Files.list(d)) { return s.filter(p -> p.getFileName().toString().matches(glob)).sorted().collect(Collectors.toList()); }
  }

  /** material >= 1.5 uses <macro> (aapt2 only): remember them, expand @macro/ references */
  static void collectMacros(Path res) throws Exception {
    for (Path d : list(res, "values.*")) for (Path f : list(d, ".*\\.xml")) {
      if (!Files.readString(f).contains("<macro")) continue;
      NodeList l = parse(f).getElementsByTagName("macro");
      for (int i = 0; i < l.getLength(); i++) macros.put(((Element) l.item(i)).getAttribute("name"), l.item(i).getTextContent().trim());
    }
  }
  static String expand(String v) {
    for (int i = 0; i < 10 && v.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(v);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      v = m.appendTail(sb).toString();
    }
    return v;
  }
  /** refers to a framework resource that the (older) framework-res.apk lacks */
  static boolean unknownRef(String v) {
    Matcher m = ANDROID_REF.matcher(v);
    while (m.find()) if (!fw.contains((m.group(1) == null ? "attr" : m.group(1)) + "/" + m.group(2))) return true;
    return false;
  }

  static void fixResDir(Path res) throws Exception {
    for (Path d : list(res, ".*")) {
      String dn = d.getFileName().toString();
      Matcher vm = Pattern.compile("-v(\\d+)(?=-|$)").matcher(dn);
      if (vm.find() && Integer.parseInt(vm.group(1)) > maxApi) { deleteTree(d); fixes++; continue; }   // e.g. values-v31
      for (Path f : list(d, ".*\\.xml")) {
        Document doc = parse(f);
        int before = fixes;
        if (dn.startsWith("values")) fixValues(doc); else fixXml(doc.getDocumentElement(), f);
        if (fixes != before) write(doc, f);
      }
    }
  }

  static void fixValues(Document doc) {
    Element root = doc.getDocumentElement();
    for (Element e : children(root)) {
      String tag = e.getTagName(), text = e.getTextContent();
      if (tag.equals("macro")) { root.removeChild(e); fixes++; }
      else if (tag.equals("id")) { ((Element) doc.renameNode(e, null, "item")).setAttribute("type", "id"); fixes++; }        // <id name=".."/>
      else if (tag.equals("dimen") && text.trim().endsWith("%")) {                                                          // "Fraction types not allowed"
        Element n = (Element) doc.renameNode(e, null, "item"); n.setAttribute("type", "dimen"); n.setAttribute("format", "fraction"); fixes++;
      } else if (tag.equals("declare-styleable")) {
        Set<String> seen = new HashSet<>();
        for (Element a : children(e)) {
          String n = a.getAttribute("name");
          if (n.startsWith("android:") && fw.contains("attr/" + n.substring(8))) {
            if (a.hasAttribute("format") || a.hasChildNodes()) {       // re-definition of a framework attr: aapt1 refuses
              a.removeAttribute("format");
              while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
              fixes++;
            }
          } else if (n.startsWith("android:")) {                       // attr newer than framework-res: app attr android_X
            a.setAttribute("name", "android_" + n.substring(8));        // keeps the field name Styleable_android_X
            if (!a.hasAttribute("format")) a.setAttribute("format", "reference|string|integer|boolean|color|float|dimension|fraction");
            fixes++;
          }
          if (!seen.add(a.getAttribute("name"))) { e.removeChild(a); fixes++; }
        }
      } else if (tag.equals("style")) {
        for (Element it : children(e)) {
          String n = it.getAttribute("name"), v = it.getTextContent();
          if (v.contains("@macro/")) { it.setTextContent(v = expand(v)); fixes++; }
          if (n.startsWith("android:") && !fw.contains("attr/" + n.substring(8)) || unknownRef(v)) { e.removeChild(it); fixes++; }
        }
        if (unknownRef(e.getAttribute("parent"))) { e.removeAttribute("parent"); fixes++; }
      } else if (text.contains("@macro/")) { e.setTextContent(expand(text)); fixes++; }
      else if (unknownRef(text) && !tag.matches("string|plurals|string-array")) { e.setTextContent("@null"); fixes++; }
    }
  }

  static void fixXml(Element e, Path file) throws Exception {
    NamedNodeMap attrs = e.getAttributes();
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) attrs.item(i);
      String v = a.getValue();
      if (v.contains("@macro/")) { a.setValue(v = expand(v)); fixes++; }
      if (v.startsWith("@id/")) { a.setValue(v = "@+id/" + v.substring(4)); fixes++; }   // aapt1: no forward @id references
      if (ANDROID_NS.equals(a.getNamespaceURI()) && !fw.contains("attr/" + a.getLocalName()) || unknownRef(v)) { e.removeAttributeNode(a); fixes++; }
    }
    for (Element c : children(e)) {
      if (!(AAPT_NS.equals(c.getNamespaceURI()) && "attr".equals(c.getLocalName()))) { fixXml(c, file); continue; }
      // <aapt:attr name="android:drawable"><vector ../></aapt:attr> (aapt2 only) -> a resource file of its own
      Element inner = children(c).get(0);
      String tag = inner.getTagName(), dirType = file.getParent().getFileName().toString().split("-")[0];
      String type = tag.matches("objectAnimator|animator|set|propertyValuesHolder") ? "animator"
          : tag.equals("gradient") || tag.equals("selector") && dirType.equals("color") ? "color" : "drawable";
      String name = "_" + file.getFileName().toString().replaceFirst("\\.xml$", "") + "__" + inline++;
      Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element copy = (Element) nd.importNode(inner, true);
      nd.appendChild(copy);
      copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
      copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:aapt", AAPT_NS);
      copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:app", "http://schemas.android.com/apk/res-auto");
      Path out = file.getParent().getParent().resolve(type).resolve(name + ".xml");
      fixXml(copy, out);
      write(nd, out);
      String an = c.getAttribute("name");
      String ns = an.startsWith("android:") ? ANDROID_NS : an.contains(":") ? e.lookupNamespaceURI(an.substring(0, an.indexOf(':'))) : null;
      e.setAttributeNS(ns, an, "@" + type + "/" + name);
      e.removeChild(c);
      fixes++;
    }
  }

  /** "type/name" -> value ("0x7f..", "{ .. }") of an aapt-generated R.java */
  static Map<String, String> parseR(String java) {
    Map<String, String> v = new HashMap<>();
    Matcher cm = Pattern.compile("public static final class (\\w+) \\{").matcher(java);
    List<Integer> starts = new ArrayList<>();
    List<String> types = new ArrayList<>();
    while (cm.find()) { starts.add(cm.end()); types.add(cm.group(1)); }
    Pattern f = Pattern.compile("public static final int (\\w+)\\s*=\\s*([^;]+);|public static final int\\[\\] (\\w+)\\s*=\\s*(\\{[^}]*\\});");
    for (int i = 0; i < starts.size(); i++) {
      Matcher m = f.matcher(java.substring(starts.get(i), i + 1 < starts.size() ? starts.get(i + 1) : java.length()));
      while (m.find())
        if (m.group(1) != null) v.put(types.get(i) + "/" + m.group(1), m.group(2).trim());
        else v.put(types.get(i) + "/" + m.group(3), m.group(4).replaceAll("\\s+", " "));
    }
    return v;
  }

  /** 0x7f ids hard-coded in a decompiled R.java (nested classes) or R$type.java (top-level class R$type) */
  static void readPins(Path f, Map<String, Long> pins) throws IOException {
    String java = Files.readString(f), fn = f.getFileName().toString();
    String fileType = fn.startsWith("R$") ? fn.substring(2, fn.length() - 5) : null;
    Matcher cm = Pattern.compile("class\\s+(?:R\\$)?(\\w+)\\s*\\{").matcher(java);
    List<Integer> starts = new ArrayList<>();
    List<String> types = new ArrayList<>();
    while (cm.find()) { starts.add(cm.end()); types.add(cm.group(1)); }
    for (int i = 0; i < starts.size(); i++) {
      String type = fileType != null ? fileType : types.get(i);
      if (type.equals("R") || type.equals("styleable")) continue;
      Matcher m = Pattern.compile("(?:\\bint\\s+)?\\b(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+)\\s*;")
          .matcher(java.substring(starts.get(i), i + 1 < starts.size() ? starts.get(i + 1) : java.length()));
      while (m.find()) {
        long v = m.group(2).startsWith("0x") ? Long.parseLong(m.group(2).substring(2), 16) : Long.parseLong(m.group(2)) & 0xffffffffL;
        Long was = v >>> 24 == 0x7f ? pins.putIfAbsent(type + "/" + m.group(1), v) : null;
        if (was != null && was != v) System.out.printf("AndroidPrep: WARNING %s/%s is 0x%x in %s but 0x%x elsewhere (kept 0x%x)%n", type, m.group(1), v, f, was, was);
      }
    }
  }
  static Set<String> declaredPublic(Path res) throws IOException {
    Set<String> out = new HashSet<>();
    if (Files.isDirectory(res.resolve("values"))) for (Path f : list(res.resolve("values"), ".*\\.xml")) {
      Matcher m = Pattern.compile("<public\\s[^>]*?type=\"([^\"]+)\"[^>]*?name=\"([^\"]+)\"|<public\\s[^>]*?name=\"([^\"]+)\"[^>]*?type=\"([^\"]+)\"").matcher(Files.readString(f));
      while (m.find()) out.add(m.group(1) != null ? m.group(1) + "/" + m.group(2) : m.group(4) + "/" + m.group(3));
    }
    return out;
  }

  static void deleteTree(Path p) throws IOException {
    if (Files.exists(p)) try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }
}

// Runs in phase "initialize" (gmavenplus). Bound by gmavenplus: project, session, log.
// 1. Every resolved AAR: unzip it under target/aars/<g>/<a>/, then point its Maven artifact at
//    its classes.jar and mark it "added to class path", so compile, kapt, javac and surefire
//    all see it (libs/*.jar inside AARs are added as extra artifacts).
// 2. Rewrite kotlin-android-extensions (built for the shaded, embeddable compiler) into a jar
//    that the plain kotlin-compiler used by kotlin-maven-plugin can load.
// 3. aapt: R.java for the app package and every library package with resources, plus a
//    resources apk; write Robolectric's com/android/tools/test_config.properties.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import java.util.zip.ZipEntry
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

def target = new File(project.build.directory)
def androidDir = new File(target, 'android'); androidDir.mkdirs()
def aarRoot = new File(target, 'aars')
def basedir = project.basedir
def appPackage = project.properties['android.package']
def frameworkRes = project.properties['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk'

// ---------- 1. AARs ----------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.directory) { out.mkdirs() } else {
                out.parentFile.mkdirs()
                out.withOutputStream { os -> os << zf.getInputStream(e) }
            }
        }
    }
}

// Debian's aapt (v1) rejects what aapt2 tolerates: a format on an android: attribute that a
// declare-styleable only references (constraintlayout 2.x: <attr format="float" name="android:alpha"/>),
// and the short form <id name="x"/> (lifecycle 2.4, savedstate 1.1) instead of <item type="id" name="x"/>.
def sanitizeForAapt1 = { File res ->
    if (!res.isDirectory()) return
    res.eachDirMatch(~/values.*/) { dir ->
        dir.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def u = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                     .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
                     .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            if (u != t) f.write(u, 'UTF-8')
        }
    }
    // aapt2 allows a forward "@id/x" to an id declared later with "@+id/x"; aapt (v1) does not
    res.eachDir { dir ->
        if (dir.name.startsWith('values')) return
        dir.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def u = t.replace('="@id/', '="@+id/')
            if (u != t) f.write(u, 'UTF-8')
        }
    }
}

def libs = []          // [package, resDir] of AARs in resolution order
def extraArtifacts = []
def resolved = new LinkedHashSet(project.artifacts)
resolved.each { a ->
    if (a.type != 'aar' || a.file == null || !a.file.name.endsWith('.aar')) return
    def dest = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dest, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dest.deleteDir(); dest.mkdirs(); unzip(a.file, dest)
        sanitizeForAapt1(new File(dest, 'res'))
        stamp.text = a.file.path
    }
    def classes = new File(dest, 'classes.jar')
    if (!classes.exists()) {   // resource-only AAR: give it an empty jar so the class path stays valid
        new ZipOutputStream(new FileOutputStream(classes)).close()
    }
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dest, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { j ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${j.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        extra.file = j
        extraArtifacts << extra
    }
    def res = new File(dest, 'res')
    def manifest = new File(dest, 'AndroidManifest.xml')
    if (res.isDirectory() && res.listFiles()?.length && manifest.exists()) {
        def pkg = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).documentElement.getAttribute('package')
        libs << [pkg, res]
    }
}
if (extraArtifacts) {
    def all = new LinkedHashSet(project.resolvedArtifacts ?: project.artifacts)
    all.addAll(extraArtifacts)
    project.resolvedArtifacts = all
}
log.info("android-prepare: ${resolved.count { it.type == 'aar' }} AARs on the class path, ${libs.size()} with resources, ${extraArtifacts.size()} libs/*.jar")

// ---------- 1b. no Kotlin module files newer than the 1.7 compiler can read ----------
// android-all 15 (META-INF/kotlin-stdlib*.kotlin_module, metadata 1.9), androidx.test:monitor 1.8.0 (1.9)
// and test-parameter-injector (2.2) carry module files that Kotlin 1.7 rejects ("incompatible version",
// or a protobuf crash with -Xskip-metadata-version-check). Kotlin 1.7 reads metadata up to 1.8.
// Such files are left out of a copy of the jar, and the artifact points at that copy.
def tooNew = { byte[] b ->
    def din = new DataInputStream(new ByteArrayInputStream(b))
    int n = din.readInt(); if (n < 2 || n > 5) return true
    int major = din.readInt(), minor = din.readInt()
    major > 1 || (major == 1 && minor > 8)
}
def strippedDir = new File(androidDir, 'stripped'); strippedDir.mkdirs()
project.artifacts.each { a ->
    def f = a.file
    if (f == null || !f.name.endsWith('.jar') || !a.artifactHandler.addedToClasspath) return
    def bad = []
    new ZipFile(f).withCloseable { zf ->
        zf.entries().each { e ->
            if (e.name.startsWith('META-INF/') && e.name.endsWith('.kotlin_module') && tooNew(zf.getInputStream(e).bytes)) bad << e.name
        }
    }
    if (!bad) return
    def out = new File(strippedDir, "${a.groupId}.${a.artifactId}-${a.version}.jar")
    if (!out.exists() || out.lastModified() < f.lastModified()) {
        def tmp = new File(strippedDir, out.name + '.tmp')
        java.nio.file.Files.copy(f.toPath(), tmp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        java.nio.file.FileSystems.newFileSystem(tmp.toPath(), (ClassLoader) null).withCloseable { fs ->
            bad.each { java.nio.file.Files.delete(fs.getPath(it)) }
        }
        tmp.renameTo(out)
    }
    log.info("android-prepare: ${a.artifactId}: left out ${bad}")
    a.file = out
}

// ---------- 2. kotlin-android-extensions, unshaded ----------
def kaeOut = new File(androidDir, 'kotlin-android-extensions-unshaded.jar')
if (!kaeOut.exists()) {
    def url = this.class.classLoader.getResource('org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar.class')
    def kaeJar = new File(((JarURLConnection) url.openConnection()).jarFileURL.toURI())
    def prefix = 'org/jetbrains/kotlin/com/intellij/'
    def remapper = new Remapper() {
        @Override String map(String name) { name.startsWith(prefix) ? 'com/intellij/' + name.substring(prefix.length()) : name }
    }
    def tmp = new File(androidDir, 'kae.tmp')
    new ZipFile(kaeJar).withCloseable { zf ->
        new ZipOutputStream(new FileOutputStream(tmp)).withCloseable { zos ->
            zf.entries().each { e ->
                if (e.directory) return
                byte[] bytes = zf.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def cw = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0)
                    bytes = cw.toByteArray()
                }
                zos.putNextEntry(new ZipEntry(e.name)); zos.write(bytes); zos.closeEntry()
            }
        }
    }
    tmp.renameTo(kaeOut)
}

// ---------- 3. aapt ----------
def rDir = new File(target, 'generated-sources/r'); rDir.mkdirs()
project.addCompileSourceRoot(rDir.path)
def appRes = new File(basedir, 'src/main/res')
// the manifest as a merger would leave it: ${applicationId} replaced by the package
def appManifest = new File(androidDir, 'AndroidManifest.xml')
appManifest.write(new File(basedir, 'src/main/AndroidManifest.xml').getText('UTF-8').replace('${applicationId}', appPackage), 'UTF-8')
def assets = new File(basedir, 'src/main/assets')
def apk = new File(androidDir, 'resources.ap_')
// more R packages for the app's own resources (e.g. a former library module's package), comma separated
def ownExtra = (project.properties['android.extra.packages'] ?: '').split(/[,:\s]+/).findAll { it }
def pkgs = ((libs.collect { it[0] } + ownExtra) - appPackage).unique()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', appManifest.path, '-I', frameworkRes, '-J', rDir.path, '-F', apk.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
libs.each { cmd += ['-S', it[1].path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]
if (pkgs) cmd += ['--extra-packages', pkgs.join(':')]
def argFile = new File(androidDir, 'aapt-command.txt'); argFile.text = cmd.join('\n') + '\n'
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = proc.inputStream.text
int rc = proc.waitFor()
def aaptLog = new File(androidDir, 'aapt.log'); aaptLog.text = out
if (rc != 0) {
    log.error(out.readLines().take(60).join('\n'))
    throw new RuntimeException("aapt failed (exit ${rc}); full output in ${aaptLog}, command in ${argFile}")
}
log.info("android-prepare: aapt wrote R for ${appPackage} + ${pkgs.size()} library packages")

// ---------- 3b. the sources the build reads ----------
// target/main-sources mirrors src/main/java and stubs/sdk as symbolic links, less the first-commit
// files named in build/not-yet-built.txt (those not brought into the build yet). kapt reads a second
// mirror without the hand-written Room classes (any FooDao_Impl.java that imports androidx.room.*):
// its javac would meet Room's freshly generated copy and stop with "duplicate class";
// drop-kapt-duplicates.groovy then deletes Room's copy before the real compile.
def notYet = new File(basedir, session.userProperties['not.yet.built'] ?: 'build/not-yet-built.txt')   // -Dnot.yet.built=none builds all
def skip = notYet.exists() ? notYet.readLines()*.trim().findAll { it && !it.startsWith('#') } as Set : [] as Set
def mainSrc = new File(target, 'main-sources')
def kaptSrc = new File(target, 'kapt-sources')
[mainSrc, kaptSrc].each { it.deleteDir(); it.mkdirs() }
def hidden = []
def link = { File dir, java.nio.file.Path rel, File f ->
    def l = dir.toPath().resolve(rel)
    java.nio.file.Files.createDirectories(l.parent)
    java.nio.file.Files.createSymbolicLink(l, f.toPath().toAbsolutePath())
}
['src/main/java', 'stubs/sdk'].collect { new File(basedir, it) }.findAll { it.isDirectory() }.each { root ->
    root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!(f.name.endsWith('.kt') || f.name.endsWith('.java'))) return
        def rel = root.toPath().relativize(f.toPath())
        if (skip.contains(basedir.toPath().relativize(f.toPath()).toString())) return
        link(mainSrc, rel, f)
        if ((f.name ==~ /^(.+)_Impl\.java$/) && f.getText('UTF-8').contains('import androidx.room.')) { hidden << rel.toString(); return }
        link(kaptSrc, rel, f)
    }
}
log.info("android-prepare: ${skip.size()} file(s) not yet built; kapt reads ${kaptSrc} (hand-written Room classes hidden from it: ${hidden})")

// ---------- 4. Robolectric test_config.properties ----------
def trDir = new File(target, 'generated-test-resources/robolectric')
def tc = new File(trDir, 'com/android/tools/test_config.properties'); tc.parentFile.mkdirs()
def mergedAssets = assets.isDirectory() ? assets : new File(androidDir, 'assets')
mergedAssets.mkdirs()
tc.text = """android_merged_manifest=${appManifest.path}
android_merged_assets=${mergedAssets.path}
android_resource_apk=${apk.path}
android_custom_package=${appPackage}
""".stripIndent()
project.addTestResource(new Resource(directory: trDir.path))

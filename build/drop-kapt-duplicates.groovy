// Runs in phase "process-sources", after kapt (generate-sources) and before kotlin/javac compile.
// A Java class that kapt generated (e.g. Room's FooDao_Impl) but that also exists, hand-written,
// in a source folder of the project is deleted from kapt's output, so the hand-written copy is built.
def kaptOut = new File(project.build.directory, 'generated-sources/kapt/compile')
if (!kaptOut.isDirectory()) return
def srcRoots = [new File(project.build.directory, 'main-sources')].findAll { it.isDirectory() }
def dropped = []
kaptOut.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!f.name.endsWith('.java')) return
    def rel = kaptOut.toPath().relativize(f.toPath()).toString()
    if (srcRoots.any { new File(it, rel).exists() }) { f.delete(); dropped << rel }
}
log.info("drop-kapt-duplicates: dropped ${dropped.size()} generated file(s) that src/ already has: ${dropped}")

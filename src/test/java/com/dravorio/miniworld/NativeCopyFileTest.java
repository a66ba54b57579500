/*
 * Copies an APK's asset folder with NativeCopyFile.CopyAllFile and compares the copied placeholder
 * bundle byte for byte with the one under src/main/assets. One test uses the packaged resources.
 * The other uses an APK path that does not exist and a target folder not yet created, and still
 * expects the copy. buildInfo checks the fixed version code and that update checking is off.
 */
package com.dravorio.miniworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NativeCopyFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    private final File bundle = new File("src/main/assets/internalBundles/placeholder.bundle");

    private void copyFrom(String apk, File target) throws Exception {
        // The source is a jar URL of the APK's assets folder, and the target path must end in a
        // slash.
        NativeCopyFile.CopyAllFile(activity, "jar:file://" + apk + "!/assets", target.getPath() + "/");
        assertArrayEquals(Files.readAllBytes(bundle.toPath()), Files.readAllBytes(new File(target, bundle.getName()).toPath()));
    }

    @Test
    public void copiesTheInternalBundles() throws Exception {
        copyFrom(new File("target/resources.ap_").getAbsolutePath(), tmp.newFolder("bundles"));
    }

    @Test
    public void assetFolderIsCopiedEvenWithoutTheApk() throws Exception {
        copyFrom(new File(tmp.getRoot(), "missing.apk").getPath(), new File(tmp.getRoot(), "a/b"));
    }

    @Test
    public void buildInfo() {
        assertEquals(20010970, NativeCopyFile.GetVersionCode());
        assertFalse(NativeCopyFile.isCheckUpdate());
    }
}

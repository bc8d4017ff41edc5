/*
 * Stand-in of the TuSdk photo SDK (org.lasque.tusdk): the avatar component. There is no camera
 * here: showComponent finishes at once, writing a small plain picture (a 64x64 grey PNG) to the
 * app's cache dir and handing its path to the delegate as the picture taken, with no error and
 * no last page.
 */
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.util.Log;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Takes a picture for the avatar.
 */
public class TuAvatarComponent extends TuSdkComponent {

    private static final String TAG = "TuAvatarComponent";
    private static final int SIZE = 64;
    private static final int GREY = 0x9E;

    private final ComponentOption option = new ComponentOption();

    public TuAvatarComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public ComponentOption componentOption() {
        return option;
    }

    /**
     * Finishes at once with the plain picture as the picture taken.
     */
    @Override
    public void showComponent() {
        File file = new File(getActivity().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(plainPng());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        Log.i(TAG, "picture " + file + ", album " + option.editTurnAndCutOption().getSaveToAlbumName()
                + ", filters " + option.cameraOption().getFilterGroup());
        TuSdkResult result = new TuSdkResult();
        result.imageSqlInfo = new TuSdkResult.ImageSqlInfo();
        result.imageSqlInfo.path = file.getAbsolutePath();
        getDelegate().onComponentFinished(result, null, null);
    }

    /**
     * A SIZE x SIZE grey RGB PNG.
     */
    private static byte[] plainPng() throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < SIZE; y++) {
                deflater.write(0); // no filter
                for (int x = 0; x < SIZE * 3; x++) {
                    deflater.write(GREY);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(SIZE);
        ihdr.writeInt(SIZE);
        ihdr.writeByte(8); // bit depth
        ihdr.writeByte(2); // RGB
        ihdr.writeByte(0);
        ihdr.writeByte(0);
        ihdr.writeByte(0);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * The component's options.
     */
    public static class ComponentOption {

        private final EditTurnAndCutOption editTurnAndCutOption = new EditTurnAndCutOption();
        private final CameraOption cameraOption = new CameraOption();

        public EditTurnAndCutOption editTurnAndCutOption() {
            return editTurnAndCutOption;
        }

        public CameraOption cameraOption() {
            return cameraOption;
        }
    }

    /**
     * Options of the turn-and-cut page.
     */
    public static class EditTurnAndCutOption {

        private String saveToAlbumName;

        /**
         * Album the cut picture would be saved to.
         */
        public void setSaveToAlbumName(String saveToAlbumName) {
            this.saveToAlbumName = saveToAlbumName;
        }

        String getSaveToAlbumName() {
            return saveToAlbumName;
        }
    }

    /**
     * Options of the camera page.
     */
    public static class CameraOption {

        private List<String> filterGroup;

        /**
         * Names of the filters the camera offers.
         */
        public void setFilterGroup(List<String> filterGroup) {
            this.filterGroup = filterGroup;
        }

        List<String> getFilterGroup() {
            return filterGroup;
        }
    }
}

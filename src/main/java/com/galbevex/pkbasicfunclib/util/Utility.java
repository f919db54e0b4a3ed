/*
 * Bundles Android helpers for unit and bitmap conversion, e-mail checks, copying bundled asset
 * images into a private directory and loading them back scaled to the screen, and reading and
 * writing settings in one SharedPreferences file. Images flow from
 * ResourceHelper.initResourcePath, which copies res/placement, res/avatar and res/device out of
 * the APK under a base path. The image helpers then look files up under the application data
 * directory and scale them with DisplayHelper.getRealScale, so that copy must run with that
 * directory before any image is requested. ProtocolHelper, PositionSymptomHelper, EncryptHelper
 * and GeneralInfoHelper all open the same preferences file. ProtocolHelper and the unsynced
 * contact password pass their values through EncryptHelper, whose key comes from a device
 * identifier and a salt stored in that file on first use. Missing inputs or files mostly surface
 * as a log line plus a null or false result rather than an exception.
 */
package com.galbevex.pkbasicfunclib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;

import com.tozny.crypto.android.AesCbcWithIntegrity;
import com.obvora.galbevex.common.utility.GeneralInformation;
import com.obvora.galbevex.common.utility.GalbevexDataHandler;
import com.obvora.galbevex.painkaremodule.model.ble.message.TreatmentDataParser;
import com.obvora.galbevex.painkaremodule.model.data.basic.FreqVoltage;
import com.obvora.galbevex.painkaremodule.model.product.ProductFieldParser;
import com.galbevex.pkbasicfunclib.data.treatment.PadBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Utility holds no state of its own; the nested classes stand apart except where the image helpers
 * call ResourceHelper and DisplayHelper, and ProtocolHelper and GeneralInfoHelper rely on
 * EncryptHelper.
 */
public class Utility {
    /**
     * Prefixes the platform's user-visible release string with "Android "; the API level is not
     * included.
     */
    public static String getOSReleaseVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Narrows a long to an int only when no information is lost: 3000000000L is above
     * Integer.MAX_VALUE (2147483647) and throws, while -5L comes back as -5. The range check has
     * to come first because a bare (int) cast silently wraps out-of-range values.
     */
    public static int safeLongToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    public static class StringFileHelper {

    }

    public static class BitmapHelper {


        /**
         * Height comes before width in the parameters. Both factors are computed in float, because
         * with int division 100 / 200 would give 0. Example: a 200x100 source with newHeight 50
         * and newWidth 100 gets scaleWidth 0.5 and scaleHeight 0.5 and comes back as 100x50. The
         * false argument turns off bilinear filtering.
         */
        public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        }


    }

    public static class PainKAREHelper {
        /**
         * The only packing code length that getBluetoothName accepts; any other length makes it
         * return null.
         */
        private static final int SHORT_PACKING_ID_LENGTH = 12;

        /**
         * Returns null unless code is exactly 12 characters. Otherwise it builds buddy info from
         * product_type and a slice of the code and returns that object's string form. Any
         * exception thrown by the parser propagates to the caller.
         */
        public static String getBluetoothName(String product_type, String code) throws Exception {
            String strRet = null;
            if (null != code && SHORT_PACKING_ID_LENGTH == code.length()) {
                // The buddy id is taken from the last 10 bytes of the packing code
                byte[] decodeBytes = GalbevexDataHandler.Byte.clone(code.getBytes(), 2, 10);
                // The byte slice becomes a String again through the platform default charset
                // before it is parsed.
                ProductFieldParser.BuddyInfo buddyInfo = ProductFieldParser.generateBuddyIdByManufacturingCode(product_type, new String(decodeBytes));
                strRet = buddyInfo.toString();
            }
            return strRet;
        }
    }

    public static class ValidationHelper {
        /**
         * Null or empty input returns false before the pattern runs. matches() requires the whole
         * sequence to fit the platform's e-mail pattern, so leading or trailing spaces or extra
         * text make it fail.
         */
        public static boolean isValidEmail(CharSequence email) {
            return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    public static class DisplayHelper {
        /**
         * Scales a value by the given display's density and rounds to the nearest int: 40 at
         * density 2.625 is 105.0, giving 105. The image helpers apply it to both bitmap
         * dimensions, so images grow on denser screens.
         */
        public static int getRealScale(Display display, int data) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            return Math.round(data * dm.density);
        }

        /**
         * Uses the context's resource metrics rather than a particular display. Adding 0.5 before
         * the int cast rounds half up for non-negative results: 11dp at density 1.5 is 16.5, plus
         * 0.5 is 17.0, giving 17. For negative inputs the cast truncates toward zero, so -11dp
         * gives -16.
         */
        public static int Dp2Px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * Inverse of Dp2Px with the same rounding: 100px at density 3.0 is about 33.33, and adding
         * 0.5 then truncating gives 33.
         */
        public static int Px2Dp(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        }
    }

    /**
     * Copies three asset folders from the APK into a directory tree and later resolves files in
     * it. Copy and lookup must be given the same base path, since the getters rebuild the paths
     * the copy wrote to.
     */
    public static class ResourceHelper {
        private static final String RES_FILES_PATH = "res";

        /**
         * Inserted only on the destination side: assets are read from res/... but written to
         * <base>/assets/res/..., and the file getters include this level as well.
         */
        private static final String ASSETS_PATH = "assets";
        private static final String PLACEMENT_PATH = RES_FILES_PATH + "/placement";
        private static final String AVATAR_PATH = RES_FILES_PATH + "/avatar";
        private static final String DEVICE_PATH = RES_FILES_PATH + "/device";

        /**
         * Buffer size in bytes for streaming one asset into its destination file.
         */
        private static final int BUFFER_SIZE = 1024;

        /**
         * Returns true only if all three folders copy. The && chain stops at the first failure, so
         * a failing placement copy means the avatar and device folders are never attempted. Repeat
         * calls are cheap because files already on disk are skipped.
         */
        public static boolean initResourcePath(Context context, String destPath) {
            return copyAssets(context, destPath, PLACEMENT_PATH)
                    && copyAssets(context, destPath, AVATAR_PATH)
                    && copyAssets(context, destPath, DEVICE_PATH);
        }

        /**
         * Creates the destination folder, then copies every name listed under resPath in the
         * assets. With destPath D and resPath "res/avatar", files land in D/assets/res/avatar. An
         * IOException on any single file ends the loop, leaves files already copied in place and
         * returns false. If the folder cannot be made, false is returned without touching the
         * assets. An empty listing copies nothing yet still returns true.
         */
        private static boolean copyAssets(Context context, String destPath, String resPath) {
            boolean ret = false;
            String destAssets = destPath + "/" + ASSETS_PATH;
            String destResPath = destAssets + "/" + resPath;
            if (mkPath(destResPath)) {
                AssetManager manager = context.getAssets();
                try {
                    String[] names = manager.list(resPath);
                    for (String name : names) {
                        copyFileFromAssets(context, destResPath, resPath, name);
                    }
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return ret;
        }

        /**
         * An existing destination file is left as it is, so a file is never overwritten or
         * refreshed from newer assets. Try-with-resources closes both streams before the catch
         * runs, so the delete acts on a closed file. If opening the asset is what failed, no
         * output file exists yet and the delete finds nothing.
         */
        private static void copyFileFromAssets(Context context, String destPath, String resPath, String fileName) throws IOException {
            File destFile = new File(destPath + "/" + fileName);
            if (!destFile.exists()) {
                AssetManager manager = context.getAssets();
                try (InputStream is = manager.open(resPath + "/" + fileName);
                     OutputStream os = new FileOutputStream(destFile)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count;
                    // read returns -1 at end of stream, which stops the loop; each pass writes
                    // only the count actually read.
                    while ((count = is.read(buffer)) > 0) {
                        os.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    // A partial copy would be taken for the whole file and never copied again.
                    destFile.delete();
                    // Rethrown so copyAssets stops this folder and reports failure.
                    throw e;
                }
            }
        }

        /**
         * Returns true when the path already exists or when mkdirs creates it together with any
         * missing parents; false means the folder could not be made.
         */
        private static boolean mkPath(String destPath) {
            boolean ret = false;
            File file = new File(destPath);
            if (file.exists()) {
                ret = true;
            } else {
                ret = file.mkdirs();
            }
            return ret;
        }

        /**
         * Resolves a copied placement file by name, or returns null if it is not on disk.
         */
        public static File getPlacementFile(String basePath, String name) {
            Log.d("--dbg--", "-----full path of plcacement: " + basePath + "/" + ASSETS_PATH + "/" + PLACEMENT_PATH + "/" + name);
            return getFile(basePath + "/" + ASSETS_PATH + "/" + PLACEMENT_PATH + "/" + name);
        }

        /**
         * Resolves a copied avatar file by name, or returns null if it is not on disk.
         */
        public static File getAvatarFile(String basePath, String name) {
            return getFile(basePath + "/" + ASSETS_PATH + "/" + AVATAR_PATH + "/" + name);
        }

        /**
         * Resolves a copied device file by name, or returns null if it is not on disk.
         */
        public static File getDeviceFile(String basePath, String name) {
            return getFile(basePath + "/" + ASSETS_PATH + "/" + DEVICE_PATH + "/" + name);
        }

        /**
         * Turns a missing file into null, so callers test for null instead of calling exists()
         * themselves.
         */
        private static File getFile(String fileFullPath) {
            File file = new File(fileFullPath);
            if (!file.exists()) {
                file = null;
            }
            return file;
        }
    }

    public static class DeviceImageHelper {
        private static final String TAG = DeviceImageHelper.class.getSimpleName();

        private static final String FILE_SUFFIX = ".png";

        /**
         * Loads "<device_type>.png" from the device folder under the application's data directory
         * and scales it for the display. The file is only there if ResourceHelper.initResourcePath
         * ran earlier with that data directory as destPath. Returns null for a null context, a
         * null or empty device_type, or a missing file. Example: a 64x48 image on a density 2.0
         * display comes back as 128x96.
         */
        public static Bitmap getDeviceImage(Context context, Display display, String device_type) {
            Bitmap bitmap = null;

            if (null == context) {
                Log.d(TAG, "Context is null.");
            } else {
                String basePath = context.getApplicationInfo().dataDir;
                if (null != device_type && !device_type.isEmpty()) {
                    String filename = device_type + FILE_SUFFIX;
                    File file = Utility.ResourceHelper.getDeviceFile(basePath, filename);
                    if (null == file) {
                        Log.w(TAG, String.format("File %s doesn't exist.", filename));
                        return null;
                    }

                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Decodes the file through a Drawable and then takes its backing bitmap. The
                    // cast requires createFromStream to have produced a BitmapDrawable.
                    Drawable drawable = Drawable.createFromStream(inputStream, filename);
                    Bitmap tmpMap = ((BitmapDrawable) drawable).getBitmap();
                    try {
                        // The stream is only needed for decoding, so it is closed before scaling.
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Passing both dimensions through getRealScale keeps the aspect ratio up to
                    // rounding, and true turns on filtering. A new bitmap is returned; tmpMap is
                    // not recycled here.
                    bitmap = Bitmap.createScaledBitmap(tmpMap,
                            Utility.DisplayHelper.getRealScale(display, tmpMap.getWidth()),
                            Utility.DisplayHelper.getRealScale(display, tmpMap.getHeight()), true);
                } else {
                    Log.d(TAG, "Avatar id is empty.");
                }
            }

            return bitmap;
        }
    }

    public static class AvatarImageHelper {
        private static final String TAG = AvatarImageHelper.class.getSimpleName();

        private static final String FILE_SUFFIX = ".png";

        /**
         * Same flow as getDeviceImage, but for "<avatar_id>.png" in the avatar folder. Returns
         * null for a null context, a null or empty avatar_id, or a missing file.
         */
        public static Bitmap getAvatarImage(Context context, Display display, String avatar_id) {
            Bitmap bitmap = null;

            if (null == context) {
                Log.d(TAG, "Context is null.");
            } else {
                String basePath = context.getApplicationInfo().dataDir;
                if (null != avatar_id && !avatar_id.isEmpty()) {
                    String filename = avatar_id + FILE_SUFFIX;
                    File file = Utility.ResourceHelper.getAvatarFile(basePath, filename);
                    if (null == file) {
                        Log.w(TAG, String.format("File %s doesn't exist.", filename));
                        return null;
                    }

                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Decoded through a Drawable exactly as device images are, with the same need
                    // for a BitmapDrawable.
                    Drawable drawable = Drawable.createFromStream(inputStream, filename);
                    Bitmap tmpMap = ((BitmapDrawable) drawable).getBitmap();
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Density scaling example: a 100x100 avatar on a density 1.5 display becomes
                    // 150x150.
                    bitmap = Bitmap.createScaledBitmap(tmpMap,
                            Utility.DisplayHelper.getRealScale(display, tmpMap.getWidth()),
                            Utility.DisplayHelper.getRealScale(display, tmpMap.getHeight()), true);
                } else {
                    Log.d(TAG, "Avatar id is empty.");
                }
            }

            return bitmap;
        }
    }

    public static class PlacementImageHelper {
        private static final String TAG = PlacementImageHelper.class.getSimpleName();

        private static final String PROTOCOL_NAME_SEPARATOR = "_";
        private static final String FILE_SUFFIX = ".bmp";

        /**
         * The file name joins the protocol and placement ids with "_" and adds ".bmp", so protocol
         * "3-7" with placement "2" gives "3-7_2.bmp" in the placement folder. Both ids must be
         * non-empty. Unlike the other two image helpers, a missing file ends in a warning and the
         * normal null return rather than an early return.
         */
        public static Bitmap getPlacementImage(Context context, Display display, String protocol_id, String placement_id) {
            Bitmap bitmap = null;

            if (null == context) {
                Log.d(TAG, "Context is null.");
            } else {
                String basePath = context.getApplicationInfo().dataDir;
                if (null != protocol_id && !protocol_id.isEmpty() && null != placement_id && !placement_id.isEmpty()) {
                    String filename = protocol_id + PROTOCOL_NAME_SEPARATOR + placement_id + FILE_SUFFIX;
                    File file = Utility.ResourceHelper.getPlacementFile(basePath, filename);
                    Log.d("--dbg--", "----utility------1");
                    if (null != file && file.exists()) {
                        Log.d("--dbg--", "----utility------2");
                        InputStream inputStream = null;
                        try {
                            Log.d("--dbg--", "----utility------3");
                            inputStream = new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // BMP content goes through the same Drawable decode and BitmapDrawable
                        // cast as the PNG helpers.
                        Drawable drawable = Drawable.createFromStream(inputStream, filename);
                        Bitmap tmpMap = ((BitmapDrawable) drawable).getBitmap();
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Scaled by display density on both axes, as in the other image helpers.
                        bitmap = Bitmap.createScaledBitmap(tmpMap,
                                Utility.DisplayHelper.getRealScale(display, tmpMap.getWidth()),
                                Utility.DisplayHelper.getRealScale(display, tmpMap.getHeight()), true);
                    } else {
                        Log.w(TAG, String.format("File %s doesn't exist.", filename));
                    }
                } else {
                    Log.d(TAG, "Protocol or placement id is empty.");
                }
            }

            return bitmap;
        }
    }

    /**
     * Stores protocol strings in the shared preferences file through the EncryptHelper it is
     * given. Whether values are encrypted depends on that helper, so readers must be built with
     * the same mode as the writer.
     */
    public static class ProtocolHelper {
        private static final String TAG = ProtocolHelper.class.getSimpleName();

        /**
         * Joins position and symptom into a protocol id; getPositionSymptom splits on the same
         * character.
         */
        private static final String PROTOCOL_ID_SEPARATOR = "-";
        /**
         * Joins protocol, body and optional profile ids into preference keys.
         */
        private static final String PROTOCOL_NAME_SEPARATOR = "_";

        private SharedPreferences mPreferences;
        private EncryptHelper mEncrypt;

        public ProtocolHelper(Context context, EncryptHelper encrypt) {
            // This is the same preferences file the other helpers use, so protocol keys share one
            // namespace with fixed settings keys and position names.
            mPreferences = context.getSharedPreferences("com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            mEncrypt = encrypt;
        }

        /**
         * Returns "position-symptom", so "3" and "7" give "3-7". Returns null when either part is
         * null. Empty strings are not rejected: "" and "7" give "-7".
         */
        public static String getProtocolId(String position_id, String symptom_id) {
            return (null != position_id && null != symptom_id) ?
                    position_id + PROTOCOL_ID_SEPARATOR + symptom_id : null;
        }

        /**
         * The key is protocol_body, or protocol_body_profile when a profile is given. For example,
         * "3-7", "B1" and "P2" give "3-7_B1_P2", while a null or empty profile gives "3-7_B1".
         * Null or empty protocol or body ids store nothing. If encryption throws or returns null,
         * nothing is written and any earlier value under the key stays.
         */
        public void putProtocol(String protocol_id, String body_id, String profile_id, String protocol) {
            if (null == protocol_id || protocol_id.isEmpty() ||
                    null == body_id || body_id.isEmpty()) {
                Log.d(TAG, "Protocol or body id is empty.");
            } else {
                String key = null;
                if (null != profile_id && !profile_id.isEmpty()) {
                    key = protocol_id + PROTOCOL_NAME_SEPARATOR + body_id + PROTOCOL_NAME_SEPARATOR + profile_id;
                } else {
                    key = protocol_id + PROTOCOL_NAME_SEPARATOR + body_id;
                }
                String encryptedProtocol = null;
                try {
                    encryptedProtocol = mEncrypt.encryptString(protocol);
                } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (null != encryptedProtocol) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so a later getProtocol in this process sees the new value.
                    mPreferences.edit().putString(key, encryptedProtocol).apply();
                } else {
                    Log.d(TAG, "Encrypt protocol failed.");
                }
            }
        }

        /**
         * Uses the two-part key, so it finds only protocols that were stored without a profile id.
         */
        public String getProtocol(String protocol_id, String body_id) {
            return getProtocol(protocol_id, body_id, null);
        }

        /**
         * Rebuilds the key exactly as putProtocol does, so a lookup must pass the same profile id
         * that was used when writing. Returns null for empty ids, a missing key, or a failed
         * decryption. Decryption exceptions are caught and logged rather than passed on.
         */
        public String getProtocol(String protocol_id, String body_id, String profile_id) {
            String decryptedProtocol = null;
            if (null == protocol_id || protocol_id.isEmpty() ||
                    null == body_id || body_id.isEmpty()) {
                Log.d(TAG, "Protocol or body id is empty.");
            } else {
                String key = null;
                if (null != profile_id && !profile_id.isEmpty()) {
                    key = protocol_id + PROTOCOL_NAME_SEPARATOR + body_id + PROTOCOL_NAME_SEPARATOR + profile_id;
                } else {
                    key = protocol_id + PROTOCOL_NAME_SEPARATOR + body_id;
                }
                String protocol = mPreferences.getString(key, null);
                if (null != protocol) {
                    try {
                        decryptedProtocol = mEncrypt.decryptString(protocol);
                    } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (null == decryptedProtocol) {
                        Log.d(TAG, "Decrypt protocol failed.");
                    }
                } else {
                    Log.d(TAG, String.format("Cannot get protocol: %s.", key));
                }
            }

            return decryptedProtocol;
        }


        /**
         * split treats "-" as a regex, which here matches a literal hyphen, so "3-7" yields ["3",
         * "7"]. Ids that themselves contain a hyphen yield more than two parts, and protocol_id
         * must not be null.
         */
        public static String[] getPositionSymptom(String protocol_id) {
            return protocol_id.split(PROTOCOL_ID_SEPARATOR);
        }

        /**
         * Checks the pad's protocol list first, then each frequency/voltage feedback entry, and
         * returns false at the first failure. An empty feedback list passes once the protocols are
         * valid.
         */
        public static boolean validateProtocolPad(PadBody protocolPad) {
            if (TreatmentDataParser.validateTreatmentProtocolsPad(protocolPad.getProtocols())) {
                for (FreqVoltage obj : protocolPad.getFeedback_list()) {
                    if (!TreatmentDataParser.validateFreqVoltage(obj)) {
                        Log.w(TAG, "Validate frequency and voltage failed");
                        return false;
                    }
                }
            } else {
                Log.w(TAG, "Validate protocol pad failed");
                return false;
            }

            return true;
        }

    }

    /**
     * Keeps the position list, and one symptom list per position, as string sets in the shared
     * preferences file.
     */
    public static class PositionSymptomHelper {
        private static final String TAG = PositionSymptomHelper.class.getSimpleName();

        private SharedPreferences mPreferences;

        public PositionSymptomHelper(Context context) {
            mPreferences = context.getSharedPreferences("com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
        }

        /**
         * The list is stored as a set, so duplicates are dropped and order is lost. A null list
         * fails while the HashSet is being built.
         */
        public void putPositionList(List<String> position_list) {
            Set<String> tmp = new HashSet<>(position_list);
            mPreferences.edit().putStringSet(Constant.SharedPreferencesKeys.SPK_POSITION_LIST, tmp).apply();
        }

        /**
         * Returns a sorted copy, or null when nothing has been stored. The sort is lexicographic,
         * so "10" comes before "9". Copying into a new list also keeps the set returned by
         * preferences from being changed.
         */
        public List<String> getPositionList() {
            List<String> ret = null;
            Set<String> tmp = mPreferences.getStringSet(Constant.SharedPreferencesKeys.SPK_POSITION_LIST, null);
            if (null != tmp) {
                ret = new ArrayList<String>(tmp);
                Collections.sort(ret);
            } else {
                Log.w(TAG, "Position list is null.");
            }

            return ret;
        }

        /**
         * The position string itself is the preference key, so each position's symptoms sit beside
         * the other settings in the file. Nothing is stored if either argument is null.
         */
        public void putSymptomList(String position, List<String> symptom_list) {
            if (null != position && null != symptom_list) {
                Set<String> tmp = new HashSet<>(symptom_list);
                mPreferences.edit().putStringSet(position, tmp).apply();
            } else {
                Log.w(TAG, "Position is null.");
            }
        }

        /**
         * Returns null for a null position or one with nothing stored; otherwise a sorted copy, as
         * getPositionList does.
         */
        public List<String> getSymptomList(String position) {
            List<String> ret = null;
            if (null != position) {
                Set<String> tmp = mPreferences.getStringSet(position, null);
                if (null != tmp) {
                    ret = new ArrayList<String>(tmp);
                    Collections.sort(ret);
                } else {
                    Log.w(TAG, "Symptom list is null.");
                }
            } else {
                Log.w(TAG, "Position is null.");
            }

            return ret;
        }
    }

    /**
     * Encrypts and decrypts strings with AesCbcWithIntegrity, or passes them through unchanged
     * when constructed as disabled.
     */
    public static class EncryptHelper {
        private static final String TAG = EncryptHelper.class.getSimpleName();

        /**
         * When true, both methods return their input unchanged and no key is derived.
         */
        private boolean mDisabled;
        /**
         * The derived key; it is null only when the helper is disabled.
         */
        private AesCbcWithIntegrity.SecretKeys mKey;

        /**
         * The password is GeneralInformation.getDeviceId for this context. Key derivation errors
         * propagate as GeneralSecurityException. If the stored salt is ever removed, a new salt
         * gives a different key, and earlier ciphertexts can no longer be decrypted.
         */
        public EncryptHelper(Context context, boolean disabled) throws GeneralSecurityException {
            mDisabled = disabled;

            if (false == mDisabled) {
                String strKeyPassWord = GeneralInformation.getDeviceId(context);
                SharedPreferences sp = context.getSharedPreferences("com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
                // Only the salt is kept: the key is derived from the device id again each time.
                String salt = sp.getString(Constant.SharedPreferencesKeys.SPK_ENCRYPT_SALT, null);
                // This branch runs on the first construction. apply() makes the new salt visible
                // at once to later instances in this process, so they derive the same key.
                if (null == salt) {
                    salt = AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt());
                    sp.edit().putString(Constant.SharedPreferencesKeys.SPK_ENCRYPT_SALT, salt).apply();
                }
                mKey = AesCbcWithIntegrity.generateKeyFromPassword(strKeyPassWord, salt);
            } else {
                mKey = null;
            }
        }

        /**
         * Builds a helper with encryption on; GeneralInfoHelper uses this form for the contact
         * password.
         */
        public EncryptHelper(Context context) throws GeneralSecurityException {
            this(context, false);
        }

        /**
         * Returns null for null input; otherwise the string form of the cipher text, IV and MAC,
         * which decryptString parses back. When disabled, the input is returned as is, so those
         * stored values are plaintext that an enabled reader would try to parse as cipher text.
         */
        public String encryptString(String strContent) throws GeneralSecurityException, UnsupportedEncodingException {
            String result = null;

            if (false == mDisabled) {
                if (null == strContent) {
                    result = null;
                } else {
                    if (null != mKey) {
                        AesCbcWithIntegrity.CipherTextIvMac cipherText =
                                AesCbcWithIntegrity.encrypt(strContent, mKey);
                        result = cipherText.toString();
                    } else {
                        result = null;
                    }
                }
            } else {
                result = strContent;
            }

            return result;
        }

        /**
         * Reverses encryptString by rebuilding CipherTextIvMac from the stored string and
         * decrypting with this helper's key. Null input gives null. Library failures are thrown to
         * the caller. A helper built with a different device id or salt derives another key, so it
         * cannot recover values written under the first one.
         */
        public String decryptString(String strContent) throws GeneralSecurityException, UnsupportedEncodingException {
            String result = null;

            if (false == mDisabled) {
                if (null == strContent) {
                    result = null;
                } else {
                    if (null != mKey) {
                        AesCbcWithIntegrity.CipherTextIvMac cipherText =
                                new AesCbcWithIntegrity.CipherTextIvMac(strContent);
                        result = AesCbcWithIntegrity.decryptString(cipherText, mKey);
                    } else {
                        result = null;
                    }
                }
            } else {
                result = strContent;
            }

            return result;
        }
    }

    /**
     * Static getters and setters over the shared preferences file, each reopening it by name.
     * Setters use apply(). When a key has never been written, the getters return true for the
     * first-run flag, -1 for numeric indices and null for strings.
     */
    public static class GeneralInfoHelper {
        /**
         * Reads as true until putFirstRunStatus(context, false) is called, so a fresh install
         * counts as a first run.
         */
        public static boolean getFirstRunStatus(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getBoolean(Constant.SharedPreferencesKeys.SPK_FIRST_RUN, true);
        }

        public static void putFirstRunStatus(Context context, boolean data) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putBoolean(Constant.SharedPreferencesKeys.SPK_FIRST_RUN, data).apply();

        }

        public static void putCurrentUserIndex(Context context, long data) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putLong(Constant.SharedPreferencesKeys.SPK_USER_ID, data).apply();

        }

        /**
         * -1 means no user index has been stored yet.
         */
        public static long getCurrentUserIndex(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getLong(Constant.SharedPreferencesKeys.SPK_USER_ID, -1);
        }

        public static void putCurrentProfileIndex(Context context, long data) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putLong(Constant.SharedPreferencesKeys.SPK_PROFILE_ID, data).apply();

        }

        /**
         * -1 means no profile index has been stored yet.
         */
        public static long getCurrentProfileIndex(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getLong(Constant.SharedPreferencesKeys.SPK_PROFILE_ID, -1);
        }

        public static void putUnSyncDeviceId(Context context, String strDeviceId) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_UNSYNC_DEVICE_ID, strDeviceId).apply();

        }

        /**
         * Returns null when no unsynced device id has been stored.
         */
        public static String getUnSyncDeviceId(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_UNSYNC_DEVICE_ID, null);
        }

        public static void putCurrentDeviceId(Context context, String strDeviceId) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_CURRENT_DEVICE_ID, strDeviceId).apply();

        }

        public static String getCurrentDeviceId(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_CURRENT_DEVICE_ID, null);
        }

        public static void putCurrentProtocolId(Context context, String protocol_id) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_CURRENT_PROTOCOL_ID, protocol_id).apply();

        }

        public static String getCurrentProtocolId(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_CURRENT_PROTOCOL_ID, null);
        }

        public static void putLocale(Context context, Locale locale) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        public static Locale getLocale(Context context) {
            return Locale.US;
        }

        /**
         * The timestamp is kept as an opaque string; it is neither parsed nor checked here.
         */
        public static void putProtocolRequestTimestamp(Context context, String input) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_PROTOCOL_REQUEST_TIMESTAMP, input).apply();

        }

        public static String getProtocolRequestTimestamp(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(
                    Constant.SharedPreferencesKeys.SPK_PROTOCOL_REQUEST_TIMESTAMP, null);
        }

        public static void putPositionSymptomRequestTimestamp(Context context, String input) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_POSITION_SYMPTOM_REQUEST_TIMESTAMP, input).apply();

        }

        public static String getPositionSymptomRequestTimestamp(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(
                    Constant.SharedPreferencesKeys.SPK_POSITION_SYMPTOM_REQUEST_TIMESTAMP, null);
        }

        public static void putDeviceIndex(Context context, long device_index) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putLong(Constant.SharedPreferencesKeys.SPK_DEVICE_INDEX, device_index).apply();

        }

        /**
         * -1 means no device index has been stored yet.
         */
        public static long getDeviceIndex(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getLong(Constant.SharedPreferencesKeys.SPK_DEVICE_INDEX, -1);
        }

        public static void putDeviceType(Context context, String device_type) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_DEVICE_TYPE, device_type).apply();

        }

        public static String getDeviceType(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_DEVICE_TYPE, null);
        }

        public static void putDeviceId(Context context, String device_id) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_DEVICE_ID, device_id).apply();

        }

        public static String getDeviceId(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_DEVICE_ID, null);
        }

        public static void putProductId(Context context, String product_id) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_PRODUCT_ID, product_id).apply();

        }

        public static String getProductId(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_PRODUCT_ID, null);
        }

        public static void putHardwareVersion(Context context, String hardware_version) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_HARDWARE_VERSION, hardware_version).apply();

        }

        public static String getHardwareVersion(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_HARDWARE_VERSION, null);
        }

        public static void putFirmwareVersion(Context context, String firmware_version) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_FIRMWARE_VERSION, firmware_version).apply();

        }

        public static String getFirmwareVersion(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_FIRMWARE_VERSION, null);
        }

        public static void putUnsyncContactName(Context context, String con_name) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_UNSYNC_CONTACT_NAME, con_name).apply();

        }

        public static String getUnsyncContactName(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_UNSYNC_CONTACT_NAME, null);
        }

        public static void putUnsyncContactEmail(Context context, String con_email) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_UNSYNC_CONTACT_EMAIL, con_email).apply();

        }

        public static String getUnsyncContactEmail(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_UNSYNC_CONTACT_EMAIL, null);
        }

        /**
         * A new EncryptHelper is built on each call, so the key is derived again. Encryption runs
         * before putString, so if key derivation or encryption throws, nothing is written and the
         * previous value stays.
         */
        public static void putUnsyncContactPwd(Context context, String con_pwd) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            try {
                // Kept encrypted with the at-rest key, not as typed.
                sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_UNSYNC_CONTACT_PWD, new EncryptHelper(context).encryptString(con_pwd)).apply();
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * An absent value reaches decryptString as null and comes back as null. Any failure in key
         * derivation or decryption is logged, and null is returned.
         */
        public static String getUnsyncContactPwd(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            String con_pwd = null;
            try {
                con_pwd = new EncryptHelper(context).decryptString(sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_UNSYNC_CONTACT_PWD, null));
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return con_pwd;
        }


        /**
         * The synced contact fields are written as given, without passing through EncryptHelper.
         */
        public static void putContactName(Context context, String con_name) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_CONTACT_NAME, con_name).apply();

        }

        public static String getContactName(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_CONTACT_NAME, null);
        }

        public static void putContactEmail(Context context, String con_email) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(Constant.SharedPreferencesKeys.SPK_CONTACT_EMAIL, con_email).apply();

        }

        public static String getContactEmail(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(Constant.SharedPreferencesKeys.SPK_CONTACT_EMAIL, null);
        }

    }
}

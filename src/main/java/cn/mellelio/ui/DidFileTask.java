/*
 * Background job, started on its own thread by the splash screen, that gives the app a persistent
 * device id. If the encrypted id file already exists, it decrypts it and saves the first
 * ":::"-separated field as the id preference. Otherwise it derives a new 16-character id and saves
 * it. It then writes an encrypted record of the id, time and device identifiers, using a
 * DocumentFile stream when the storage API applies and a plain file stream otherwise.
 */
package cn.mellelio.ui;

import androidx.documentfile.provider.DocumentFile;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.StoragePaths;
import cn.bralaro.core.utils.AppContextHolder;
import cn.bralaro.core.utils.FileUtil;
import cn.bralaro.core.utils.Md5Utils;
import cn.bralaro.core.utils.StorageUtils;
import cn.bralaro.core.utils.UuidUtils;
import cn.mellelio.util.CryptoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class DidFileTask implements Runnable {
    final SplashActivity activity;

    DidFileTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The hidden id file sits in the app's folder under the storage root, which the write
        // branch below also checks.
        File file = new File(StoragePaths.getInstance().getStorageRoot() + "/XPlayer/" + ".x_did");
        if (file.exists() && !file.isDirectory()) {
            try {
                FileInputStream in = new FileInputStream(file);
                // At most 96 bytes are read. When the buffer fills, the next read asks for 0 bytes
                // and returns 0, which ends the loop, so any longer content is ignored.
                byte[] buf = new byte[96];
                int len;
                int total = 0;
                while ((len = in.read(buf, total, buf.length - total)) > 0) {
                    Logger.error("test", "read content=" + new String(buf, total, len));
                    total += len;
                }
                in.close();
                // The copy trims the buffer to the bytes actually read before decryption; the same
                // "1.0.0" argument is used for encryption below.
                byte[] content = CryptoUtil.decrypt(java.util.Arrays.copyOf(buf, total), "1.0.0");
                String string = new String(content);
                Logger.error("test", "read decrypt");
                String[] array = string.split(":::");
                if (array.length > 0) {
                    String did = array[0];
                    AppPreferences.setXDidValue(did);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An existing file always ends the task here, even when reading or decrypting failed,
            // so it is never regenerated.
            return;
        }
        // A directory at the file's path is removed so that a file can be created there.
        if (file.isDirectory()) {
            file.delete();
        }

        long time = System.currentTimeMillis() / 1000;
        // The MD5 hex digest is 32 characters; substring(16, 32) keeps its second half, giving a
        // 16-character id.
        String did = Md5Utils.md5Hex(UuidUtils.randomUuid() + time + AppPreferences.getImei() + AppPreferences.getAndroidId() + AppPreferences.getWifiMacAddress()).substring(16, 32);
        String content = did + ":::" + time + ":::" + AppPreferences.getImei() + ":::" + AppPreferences.getAndroidId() + ":::" + AppPreferences.getWifiMacAddress();
        Logger.error("test", "---read encrypt");
        // The preference is set before any write, so this id is used for the session even if
        // saving the file fails.
        AppPreferences.setXDidValue(did);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream outStream = null;
        OutputStream out = null;
        try {
            byte[] en = CryptoUtil.encrypt(content.getBytes(), "1.0.0");
            // The content-resolver path is taken only when the storage API is supported and the
            // folder is under the save path; otherwise the direct File path below is used.
            if (StorageUtils.getInstance().supportsStorageApi() && StorageUtils.getInstance().isUnderSavePath(StoragePaths.getInstance().getStorageRoot() + "/" + "XPlayer")) {
                DocumentFile df = FileUtil.getDocumentFile(file, false, true);
                if (df == null) {
                    // Returning here still runs the finally block, which closes whichever stream
                    // was opened.
                    return;
                }

                out = AppContextHolder.getInstance().getContentResolver().openOutputStream(df.getUri());
                if (out == null) {
                    return;
                }
                out.write(en);
                out.flush();
            }

            else if (file.createNewFile()) {
                outStream = new FileOutputStream(file, false);
                outStream.write(en);
                outStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}

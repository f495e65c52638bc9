/*
 * Singleton that keeps each transfer keyed by taskId in insertion order, each paired with its own
 * TransferSpeedCalculator, plus one aggregate calculator. addTasks registers tasks and starts a
 * 200 ms timer whose ProgressUpdateTask calls updateProgress to post per-file and overall
 * progress. addBytes, completeTask and failTask all end in finishTask, which stops the task's
 * calculator. When no task is active, finishTask also cancels the timer and posts an all-finished
 * event. Per-key setters silently ignore ids never passed to addTasks.
 */
package cn.bralaro.core.progress;

import android.text.TextUtils;
import android.util.Log;

import cn.bralaro.core.PrefKeys;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.helper.JoinTimeoutHelper;
import cn.bralaro.core.provider.ProgressQueue;

import de.greenrobot.event.EventBus;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 传输进度管理器.
 * 单例
 * 统一管理传输进度，定时发布进度信息
 * 完成、新增、进度更新 等事件在这里发布
 */
public class ProgressManager {


    /**
     * Insertion order makes findInfo return the earliest matching task.
     */
    private LinkedHashMap<String, FileInformation> infoMap=new LinkedHashMap<String, FileInformation>();
    /**
     * Concurrent map so the timer thread can iterate while tasks are added or finished.
     */
    private Map<String, TransferSpeedCalculator> calculatorMap = new ConcurrentHashMap<String, TransferSpeedCalculator>();
    private TransferSpeedCalculator totalCalculator;
    public static ProgressManager getInstance(){
        return instance;
    }
    /**
     * Sets categoryId and sortKey from category; direction 1 takes the receive values 20–24 and
     * any other direction the send values 10–14, so sorting puts sent tasks before received ones.
     * Unknown categories get the "other" entry. Returns true only for direction 1.
     */
    private boolean assignCategory(FileInformation info) {
        boolean showLabel = true;
        if(info.direction == 1){
            if("app".equals(info.category)){
                info.categoryId = PrefKeys.receiveAppCategory;
                info.sortKey = 20;
            }else if("image".equals(info.category)){
                info.categoryId = PrefKeys.receiveImageCategory;
                info.sortKey = 21;
            } else if("audio".equals(info.category)){
                info.categoryId = PrefKeys.receiveAudioCategory;
                info.sortKey = 22;
            }else if("video".equals(info.category)){
                info.categoryId = PrefKeys.receiveVideoCategory;
                info.sortKey = 23;
            }else {
                info.categoryId = PrefKeys.receiveOtherCategory;
                info.sortKey = 24;
            }

        } else {
            if("app".equals(info.category)){
                info.categoryId = PrefKeys.sendAppCategory;
                info.sortKey = 10;
            }else if("image".equals(info.category)){
                info.categoryId = PrefKeys.sendImageCategory;
                info.sortKey = 11;
            }else if("audio".equals(info.category)){
                info.categoryId = PrefKeys.sendAudioCategory;
                info.sortKey = 12;
            }else if("video".equals(info.category)){
                info.categoryId = PrefKeys.sendVideoCategory;
                info.sortKey = 13;
            }else {
                info.categoryId = PrefKeys.sendOtherCategory;
                info.sortKey = 14;
            }
            showLabel = false;
        }
        return showLabel;
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static ProgressManager instance =new ProgressManager();

    private LinkedBlockingQueue<FileInformation> pendingQueue=new LinkedBlockingQueue<FileInformation>();

    public LinkedBlockingQueue<FileInformation> getPendingQueue() {
        return pendingQueue;
    }

    private Timer timer = null;
    private int counter = 0;

    /**
     * Only one timer runs at a time, and none is created when every task is already finished;
     * delay 0 makes the first tick immediate.
     */
    private void startTimer() {
        if(timer==null && countActive()>0) {
            timer = new Timer("ProgressManagerTimer");
            Logger.debug("ProgressManager", "timer------start:" + System.identityHashCode(timer));
            timer.scheduleAtFixedRate(new ProgressUpdateTask(this), 0, 200);
        }
    }

    /**
     * Finalizes a task's calculator and then chooses between an all-finished event (count 0) and a
     * progress update. If there is no total calculator, zeros are sent. A key with no calculator
     * still updates the totals and posts.
     */
    private synchronized void finishTask(String key) {
        TransferSpeedCalculator calculator = calculatorMap.get(key);
        if(calculator!=null) {
            Logger.debug("ProgressManager", "total bytes when stop:" + infoMap.get(key).transferredBytes);
            calculator.update();
            calculator.stop();

        }
        updateTotalCalculator();
        int count = countActive();
        if(count == 0) {
            stopTimer();
            EventBus.getDefault().post(ProgressManagerEvent.createAllTaskFinishedEvent(
                    totalCalculator != null ? totalCalculator.reset() : 0
                    , totalCalculator != null ? totalCalculator.getTotalProgress() : 0f,
                    totalCalculator != null ? totalCalculator.getBytes() : 0
                    , key));
        } else {
            EventBus.getDefault().post(ProgressManagerEvent.createProgressUpdateEvent(count,
                    totalCalculator != null ? totalCalculator.getTotalProgress() : 0f,
                    totalCalculator != null ? totalCalculator.getBytes() : 0));
        }


    }

    /**
     * Runs on the timer thread each tick. Each running task's calculator is updated and its file
     * event posted, and its progress is added to the total. Every calculator's bytes, running or
     * not, go into sum before it is reset, and the total calculator receives the running sum.
     */
    final synchronized void updateProgress() {
        Logger.debug("ProgressManager", "timer---updateProgress start: ");
        try {
            float totalProgress = 0;
            long sum = 0;
            Set<String> keys = calculatorMap.keySet();
            for (String key : keys) {
                TransferSpeedCalculator calculator = calculatorMap.get(key);
                if (calculator.isRunning()) {
                    calculator.update();
                    //正在传输，通知更新progress
                    float progress = calculator.getProgress();
                    totalProgress += progress;
                    EventBus.getDefault().post(new FileInformationEvent(infoMap.get(key), false));
                    Logger.debug("ProgressManager", "timer---task event progress: " + infoMap.get(key).progressPercent);
                }
                sum += calculator.getBytes();
                calculator.reset();
                if (totalCalculator != null) {
                    totalCalculator.setBytes(sum);
                }
            }
            if (totalCalculator != null) {
                EventBus.getDefault().post(ProgressManagerEvent.createProgressUpdateEvent(countActive(),
                        totalProgress,
                        totalCalculator.getBytes()));
            } else {
                EventBus.getDefault().post(ProgressManagerEvent.createProgressUpdateEvent(countActive(),
                        totalProgress, 0));
            }
            Logger.debug("ProgressManager", "timer---task total progress: " + totalProgress);
        } catch (Exception e) {
            Log.e("ProgressManager", "timer---updateProgress exception", e);
        }
    }

    private void stopTimer() {
        if(timer!=null) {
            Logger.debug("ProgressManager","timer------cancel:"+ System.identityHashCode(timer));
            timer.cancel();
            // Clearing the field lets startTimer create a new timer later, because a cancelled
            // Timer cannot be reused.
            timer = null;
        }
    }

    /**
     * Pushes the summed bytes of all calculators to the total and pauses it only when none is
     * running, which includes an empty map.
     */
    private void updateTotalCalculator() {
        long sum = 0;
        boolean allPause = true;
        for(TransferSpeedCalculator calculator : calculatorMap.values()) {
            if(calculator.isRunning()) {
                allPause = false;
            }
            sum += calculator.getBytes();
        }
        if(totalCalculator!=null) {
            totalCalculator.setBytes(sum);
        }
        //只有都暂停时，总计才暂停
        if(allPause) {
            if(totalCalculator!=null) {
                totalCalculator.pause();
            }
            Logger.debug("ProgressManager", "totalCaculator pause");
        }
    }

    /**
     * Linear scan matching remoteIp, fileUrl (against sourceUrl) and exact status; returns the
     * first hit or null.
     */
    public FileInformation findInfo(String remoteIp, String sourceUrl, int status) {
        Set<String> ids = infoMap.keySet();
        for(String id: ids) {

            FileInformation info = infoMap.get(id);
            Logger.debug("ProgressManager","ip: "+info.remoteIp+" fileurl: "+info.fileUrl+" status: "+info.getStatus());
            if(TextUtils.equals(remoteIp, info.remoteIp)
                    && TextUtils.equals(sourceUrl, info.fileUrl)
                    && info.getStatus()==status) {
                return info;
            }
        }
        return null;
    }

    /**
     * Records the reason and marks status 3. finishTask runs even for an unknown id, so the
     * aggregate events are still posted.
     */
    public void failTask(String fileId, int reason) {
        FileInformation info = infoMap.get(fileId);
        if(info!=null) {
            info.errorReason = reason;
            info.startTime = System.currentTimeMillis();
            info.updateStatus(3);
        }
        finishTask(fileId);
    }

    /**
     * 添加传输字节
     * @param fileId
     * @param addedBytes
     */
    public void addBytes(String fileId, long addedBytes) {

        // addProgress already sets status 2 at the total; the check here also finalizes the
        // calculator and the timer state.
        FileInformation info = infoMap.get(fileId);
        if(info!=null) {
            info.addProgress(addedBytes);
            if(info.transferredBytes>=info.totalBytes) {
                finishTask(fileId);
            }
        }

    }
    /**
     * Persists the new digest through ProgressQueue; unknown ids are ignored.
     */
    public void setMd5(String fileId, String md5) {;
        Logger.debug("ProgressManager", "md5 is "+md5);
        FileInformation info = infoMap.get(fileId);
        if(info!=null) {
            Logger.debug("ProgressManager", "update info is "+info);
            info.md5 = md5;
            Logger.debug("ProgressManager", "info id is "+info.recordId);
            ProgressQueue.getInstance().update(info);
        }
    }

    /**
     * 添加任务。
     */
    public synchronized void addTasks(FileInformation... infos) {

        // The label flag sent in the added event is true only when one task is added and it is
        // multi.
        boolean showLabel = false;
        // A fresh aggregate calculator is created only when no tasks are registered, so totals
        // from a finished batch are not carried over.
        if(infoMap.size() == 0) {
            totalCalculator = new TransferSpeedCalculator(5000, 200, null);
        }

        for (FileInformation info : infos) {
            // Builds an id by MD5 over path, name and current time in hex with a fixed prefix; if
            // hashing throws, taskId stays null and is used as the key.
            if (info.taskId == null) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    byte[] thedigest = md.digest((info.filePath + info.name+System.currentTimeMillis()).getBytes());
                    info.taskId = "iOS" + new BigInteger(1, thedigest).toString(16);
                } catch (Exception e) {
                }
            }
            // A duplicate taskId replaces the earlier entry and its calculator.
            infoMap.put(info.taskId, info);

            assignCategory(info);

            // Only sent tasks without the signature tag are queued for consumers of
            // getPendingQueue.
            if(info.direction == 0 &&  ! TextUtils.equals(info.tag,FileInformation.SIGNATURE_TAG)){
                this.pendingQueue.add(info);
            }

            TransferSpeedCalculator calculator = new TransferSpeedCalculator(5000, 200, info);
            calculatorMap.put(info.taskId, calculator);
        }
        startTimer();
        EventBus.getDefault().post(ProgressManagerEvent.createTaskAddedEvent(countActive(),
                infos.length == 1 && infos[0].isMulti ? true : showLabel));
        JoinTimeoutHelper.onTaskAdded();
    }

    /**
     * Checks the argument against taskIds, the keys of infoMap.
     */
    public boolean containsTask(String sourceUrl) {

        return infoMap.containsKey(sourceUrl);

    }

    /**
     * 重启
     * @param key
     */
    public synchronized void startTask(String key) {
        // Unknown keys are ignored; a known key always has a calculator, since addTasks puts both
        // maps' entries together.
        FileInformation info = infoMap.get(key);
        if(info==null) {
            return;
        }
        info.restart();

        TransferSpeedCalculator calculator = calculatorMap.get(key);
        calculator.start();
        if(totalCalculator!=null){
            totalCalculator.start();
        }
        Logger.debug("ProgressManager", "totalCaculator start");
        // The last task's end stopped the timer; the restarted task needs its ticks again.
        startTimer();
    }


    /**
     * Sets the denominator addProgress uses; set it before bytes arrive, or the first chunk can
     * already meet the total and complete the task.
     */
    public void setTotalSize(String fileId, long totalSize) {

        FileInformation info = this.infoMap.get(fileId);
        if(info!=null) {
            info.totalBytes = totalSize;
        }
    }

    /**
     *
     * 设置url
     * @param fileId
     * @param url
     */
    public void setUrl(String fileId, String url) {
        FileInformation info = this.infoMap.get(fileId);
        if(info!=null) {
            info.fileUrl = url;
        }
    }

    /**
     * Counts every status other than 2 and 3, so tasks still at 0 count as active.
     */
    public int countActive() {
        int count = 0;
        for(FileInformation info : this.infoMap.values()) {
            if(info.getStatus()!=2 && info.getStatus()!=3) {
                count ++ ;
            }
        }
        return count;
    }


    /**
     * Marks status 2 regardless of bytes received, then finalizes like addBytes does at the total.
     */
    public void completeTask(String fileId) {
        FileInformation info = infoMap.get(fileId);
        if(info !=null) {
            info.startTime = System.currentTimeMillis();
            info.updateStatus(2);
        }
        finishTask(fileId);

    }


}

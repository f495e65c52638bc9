/*
 * Runnable that stops the given MusicPlayerService by calling its stopSelf when run.
 */
package cn.mellelio.mediaplayer.audio;

class StopServiceTask implements Runnable {

    final MusicPlayerService service;

    StopServiceTask(MusicPlayerService musicPlayerService) {
        this.service = musicPlayerService;
    }

    @Override
    public void run() {
        this.service.stopSelf();
    }
}

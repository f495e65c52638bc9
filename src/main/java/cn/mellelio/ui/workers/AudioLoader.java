/*
 * Keeps one shared, in-memory list of audio files from the media store and rebuilds it whenever
 * the loader reports a change. register starts a LoaderManager loader for the first caller. Each
 * delivery queues an AudioUpdateTask on a single-thread executor, which loads the favorites map
 * and then rescans through updateAudio. Each rescan replaces the list and posts an
 * AudioManagerEvent, and the getSortedBy methods hand out sorted copies of it.
 */
package cn.mellelio.ui.workers;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.provider.ProgressQueue;
import cn.bralaro.core.storage.StoragePaths;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.ui.model.AudioAlbumItem;
import cn.mellelio.ui.model.DiscoverAudioItem;
import cn.mellelio.util.AppConfig;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioLoader implements LoaderManager.LoaderCallbacks<Cursor> {

	private static AudioLoader instance;

	/**
	 * Keyed by AppConfig.favoriteKey. loadFavorites refills it, and updateAudio and
	 * getSortedByFavorite read it to set each item's hidden flag.
	 */
	public static Map<String, DiscoverAudioItem> favorites = new HashMap<String, DiscoverAudioItem>();

	static {
		instance = new AudioLoader();
	}

	/**
	 * A single thread, so queued rescans run one after another and never overlap.
	 */
	private ExecutorService executor;

	/**
	 * updateAudio reads columns by position in this order: 0 _id, 1 _data, 2 _display_name, 3
	 * _size, 4 date_modified, 6 title, 7 album_id, 8 duration, 9 artist, 10 album, 11 artist_id.
	 * Reordering this array changes what every field receives.
	 */
	private String[] audioColumns = new String[] { "_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "album_id", "duration", "artist", "album", "artist_id" };
	/**
	 * Counts registered activities; loader 3333 exists while it is above zero.
	 */
	private int refCount;

	private List<AudioAlbumItem> audioList;
	private List<DiscoverAudioItem> pendingList;

	private AudioLoader() {
		executor = Executors.newSingleThreadExecutor();
		audioList = new ArrayList<AudioAlbumItem>();
		pendingList = new ArrayList<DiscoverAudioItem>();
		refCount = 0;
	}

	public static AudioLoader getInstance() {
		return instance;
	}

	private void scheduleUpdate() {
		executor.execute(new AudioUpdateTask(this));
	}

	/**
	 * Builds a fresh list and swaps it in. Rows with a null path or a missing file are skipped. It
	 * runs on the executor thread, so it and the methods that read the list or the favorites are
	 * synchronized.
	 */
	synchronized void updateAudio() {
		List<AudioAlbumItem> newList = new ArrayList<AudioAlbumItem>();

		Cursor cur = null;
		try {
			cur = queryAudio();
			Logger.i("audio_work", "audio is updated! cur=" + cur);

			// A null cursor is treated as "no audio": the list is emptied and an AudioManagerEvent
			// goes to EventBus post.
			if (cur == null) {
				audioList.clear();
				EventBus.getDefault().post(new AudioManagerEvent());
				return;
			}
			while (cur.moveToNext()) {
				// Column 1 is _data, the full path. It also becomes the item title, which
				// FolderComparator splits on '/'.
				String filePath = cur.getString(1);

				if (filePath == null || !new File(filePath).exists()) {
					continue;
				}

				AudioAlbumItem item = new AudioAlbumItem();
				item.subtitle = "audio";
				item.mediaId = cur.getLong(0);
				item.setAlbumId(cur.getLong(7));
				item.setTitle(cur.getString(1));

				item.folderPath = cur.getString(2);
				if (TextUtils.isEmpty(item.folderPath)) {
					item.folderPath = FileNameUtils.getFileName(item.getTitle());
				}
				try {
					// Example: 'song.mp3' gives sortKey 'song'. With no '.', lastIndexOf returns
					// -1, substring throws, and sortKey keeps its default.
					item.sortKey = item.folderPath.substring(0, item.folderPath.lastIndexOf("."));
				} catch (Exception e) {
					// name without an extension
				}

				// Column 6 is title.
				item.trackTitle = cur.getString(6);
				// coverPath and sortTitle get the same key. KeyComparator and
				// KeyIgnoreCaseComparator dereference sortTitle, so it must not end up null.
				item.coverPath = AppConfig.sortKey(item.trackTitle);
				item.sortTitle = AppConfig.sortKey(item.trackTitle);
				item.size = cur.getLong(3);
				// date_modified is in seconds, and multiplying by 1000 gives milliseconds (5
				// becomes 5000). That is the unit compared with recentTimeMillis below.
				item.dateModified = 1000L * cur.getLong(4);
				item.duration = cur.getLong(8);
				// Column 10 is album; album holds it, or "unknown".
				String albumArtist = cur.getString(10);
				item.dateAdded = cur.getLong(11);
				if (TextUtils.isEmpty(albumArtist)) {
					albumArtist = "unknown";
				}
				item.album = albumArtist;
				albumArtist = cur.getString(9);// 艺人
				if (TextUtils.isEmpty(albumArtist)) {
					albumArtist = "unknown";
				}
				// artist holds the artist column, or "unknown". It is never null, which
				// ArtistComparator relies on.
				item.artist = albumArtist; // 艺人(EXTERNAL_CONTENT_URI所带的默认艺人数据)

				// When this runs from AudioUpdateTask, favorites were loaded just before, so the
				// hidden flag reflects that load.
				item.setHidden(favorites.containsKey(AppConfig.favoriteKey(item)));
				item.selected = false;
				newList.add(item);

				// A recently modified file goes to the front of likeRecords once. The pendingPaths
				// check keeps later rescans from adding the same path again.
				if (item.dateModified >= AppContext.recentTimeMillis && !XPlayerApplication.pendingPaths.contains(item.getTitle())) {
					XPlayerApplication.likeRecords.add(0, item);
					XPlayerApplication.pendingPaths.add(0, item.getTitle());
				}
			}

			int newSize = newList.size();
			Logger.i("audio_work", "audio is updated! newCount=" + newSize);

			// A rescan with the same count may still differ, e.g. a renamed or replaced file.
			audioList.clear();
			audioList.addAll(newList);
			EventBus.getDefault().post(new AudioManagerEvent());
		} catch (Exception e) {
			// A failure partway through leaves an empty list rather than a partial one, and
			// subscribers are still notified.
			audioList.clear();
			EventBus.getDefault().post(new AudioManagerEvent());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	private Cursor queryAudio() {
		// Matches rows with a positive size, or any row whose path contains the app's audio folder
		// name followed by '/', even if its size is 0.
		String fromSelect = " or _data like '%" + StoragePaths.getInstance().getFolderName("audio") + "/%'";
		Logger.i("audio_work", "audio select action is " + fromSelect);
		String select = "(_size>0" + fromSelect + ")";
		// Rows come back ordered by title, then artist, then album keys. audioList keeps this
		// order, and only copies are ever resorted.
		return AppContext.getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioColumns, select, null, "title_key,artist_key,album_key");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// This query only serves as a change trigger. Its rows are never read, because
		// onLoadFinished ignores the cursor.
		return new CursorLoader(AppContext.getContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_id=1", null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Every delivery, including each one the CursorLoader makes after the media store changes,
		// queues a full rescan.
		scheduleUpdate();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public synchronized Map<String, DiscoverAudioItem> loadFavorites() {
		// reuse the cached map when it was loaded within the last second
		long now = System.currentTimeMillis();
		// lastFavoritesLoad starts at 0, so the first call always reads from ProgressQueue.
		if (now - lastFavoritesLoad < 1000L) {
			return favorites;
		}
		lastFavoritesLoad = now;

		// The map is cleared before the query, so a null cursor leaves it empty.
		favorites.clear();
		Cursor cursor = ProgressQueue.getInstance().query("favorite", null, "favorite=1",
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DiscoverAudioItem taskFileItem = new DiscoverAudioItem();

				taskFileItem.setAlbumId(cursor.getLong(cursor.getColumnIndex("album_id")));
				taskFileItem.audioId = cursor.getLong(cursor.getColumnIndex("_audio_id"));
				taskFileItem.name = cursor.getString(cursor.getColumnIndex("title"));
				taskFileItem.description = cursor.getString(cursor.getColumnIndex("_display_name"));
				taskFileItem.mimeType = cursor.getString(cursor.getColumnIndex("album"));
				taskFileItem.artist = cursor.getString(cursor.getColumnIndex("artist"));
				taskFileItem.setSize(cursor.getLong(cursor.getColumnIndex("size")));
				taskFileItem.formattedSize = taskFileItem.getFormattedSize();
				taskFileItem.picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
				taskFileItem.fileExt = cursor.getString(cursor.getColumnIndex("file_ext"));
				// The expected local file is name plus '.' plus fileExt under the audio folder;
				// for example, name 'a' and ext 'mp3' give a.mp3.
				taskFileItem.path = StoragePaths.getInstance().getFilePath("audio", taskFileItem.name + "." + taskFileItem.fileExt);
				taskFileItem.setStatus(-1);
				taskFileItem.setFavorite(true);

				taskFileItem.coverPath = AppConfig.sortKey(taskFileItem.name);
				taskFileItem.sortTitle = AppConfig.sortKey(taskFileItem.name);
				// A row with an existing key replaces the earlier entry, so each key keeps the
				// last row read.
				favorites.put(AppConfig.favoriteKey(taskFileItem), taskFileItem);
			}
			cursor.close();
		}
		return favorites;
	}

	long lastFavoritesLoad;

	public void register(FragmentActivity context) {
		// The first registration, or the first after the count reaches zero, creates loader 3333.
		// Later registrations only post an AudioManagerEvent, so the new caller receives the
		// current list.
		if (refCount <= 0) {
			refCount = 0;
			context.getSupportLoaderManager().initLoader(3333, null, this);
		} else {
			EventBus.getDefault().post(new AudioManagerEvent());
		}
		refCount++;
	}

	public synchronized void unregister(FragmentActivity context) {
		// Count is clamped at 0, so extra unregister calls are harmless. The last one calls
		// destroyLoader(3333) and empties the list.
		refCount--;
		if (refCount <= 0) {
			refCount = 0;
			context.getSupportLoaderManager().destroyLoader(3333);
			audioList.clear();
		}
	}

	public synchronized List<AudioAlbumItem> getSortedByKey() {
		// Sorting a copy never reorders audioList, but the items themselves are shared with it.
		ArrayList<AudioAlbumItem> list = new ArrayList(audioList);
		Collections.sort(list, new KeyIgnoreCaseComparator(this));
		return list;
	}

	public synchronized List<AudioAlbumItem> getSortedByArtist() {
		ArrayList<AudioAlbumItem> list = new ArrayList(audioList);
		Collections.sort(list, new ArtistComparator(this));
		return list;
	}

	public synchronized List<AudioAlbumItem> getSortedByAlbum() {
		ArrayList<AudioAlbumItem> list = new ArrayList(audioList);
		Collections.sort(list, new AlbumComparator(this));
		return list;
	}

	public synchronized List<AudioAlbumItem> getSortedByFolder() {
		ArrayList<AudioAlbumItem> list = new ArrayList(audioList);
		Collections.sort(list, new FolderComparator(this));
		return list;
	}

	public synchronized List<AudioAlbumItem> getSortedByFavorite() {
		loadFavorites();
		ArrayList<AudioAlbumItem> list = new ArrayList(audioList);
		for (AudioAlbumItem item : list) {
			// This writes the hidden flag onto the shared items, so the change also shows in
			// audioList and in earlier copies.
			item.setHidden(favorites.containsKey(AppConfig.favoriteKey(item)));
		}
		// Case-sensitive order on sortTitle, unlike the case-insensitive order in getSortedByKey.
		Collections.sort(list, new KeyComparator(this));
		return list;
	}
}

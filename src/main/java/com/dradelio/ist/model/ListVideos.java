/*
 * Holds a single map from activity type to its videos, stored as passed without copying.
 */
package com.dradelio.ist.model;

import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.video.Video;

import java.util.List;
import java.util.Map;

public class ListVideos {

	private Map<ActivityType, List<Video>> videos;

	public Map<ActivityType, List<Video>> getVideos() {
		return videos;
	}

	public void setVideos(Map<ActivityType, List<Video>> videos) {
		this.videos = videos;
	}

}

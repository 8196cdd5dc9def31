/*
 * Holds a list of activity-type-to-videos maps rather than the single map in ListVideos. Nothing
 * here merges the list into one map.
 */
package com.dradelio.ist.model;

import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.video.Video;

import java.util.List;
import java.util.Map;

public class RawListVideos {

	private List<Map<ActivityType, List<Video>>> videos;

	public List<Map<ActivityType, List<Video>>> getVideos() {
		return videos;
	}

	public void setVideos(List<Map<ActivityType, List<Video>>> videos) {
		this.videos = videos;
	}

}

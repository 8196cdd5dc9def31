/*
 * Converts a raw video list response, whose data holds a list of per-item maps from activity type
 * to videos, into a response with one merged map. On an ok status the maps are folded together;
 * otherwise the status and error are copied and the data is left null.
 */
package com.dradelio.ist.visitor;

import com.dradelio.ist.model.ListVideos;
import com.dradelio.ist.model.response.ListVideosResponse;
import com.dradelio.ist.model.response.RawListVideosResponse;
import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.video.Video;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoResponseVisitor
{
    public static ListVideosResponse transform(RawListVideosResponse response)
    {
        ListVideosResponse newResponse = new ListVideosResponse();

        ListVideos videos = new ListVideos();
        HashMap<ActivityType, List<Video>> newVideos = new HashMap<>();

        if (response.isOk())
        {
            newResponse.setData(videos);
            newResponse.setStatus(response.getStatus());

            // merge the per-item maps into one map keyed by activity type
            videos.setVideos(newVideos);

            if (response.getData().getVideos() != null)
            {
                // For example, [{A:[v1]}, {A:[v2], B:[v3]}] becomes {A:[v1, v2], B:[v3]}, and a
                // null list of maps leaves the merged map empty.
                for (Map<ActivityType, List<Video>> map : response.getData().getVideos())
                {
                    for (ActivityType type : map.keySet())
                    {
                        // The first list seen for a type is stored as it is, not copied, so later
                        // lists of that type are appended into the response's own list object.
                        if (newVideos.containsKey(type))
                        {
                            // category found, so add all lists
                            newVideos.get(type).addAll(map.get(type));
                        }
                        else
                        {
                            // new category so add entire collection
                            newVideos.put(type, map.get(type));
                        }
                    }
                }
            }
        }
        else
        {
            newResponse.setStatus(response.getStatus());
            newResponse.setError(response.getError());
            newResponse.setData(null);
        }

        return newResponse;
    }
}

/*
 * Builds in-memory channel data. getChannelList builds 10000 grouped channels once and then
 * returns the same list. getChannels builds a new run of count channels starting at id start and
 * gives each one of five image URLs chosen by its id. getChannel returns a fresh copy of channel
 * 0. Ids below 3 get one group label and all others a second label.
 */
package com.zenbenex.pcradio3;

import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DataModel$ChannelData$ChannelInfoData;
import com.zenbenex.radio.domain.DataModel$ChannelData$StreamData;
import com.zenbenex.radio.domain.DataModel$GroupedChannelData;

import java.util.ArrayList;
import java.util.List;

public class Test {
	
	private static List<DataModel$ChannelData> channelCache;
	
	public static List<DataModel$ChannelData> getChannelList() {
		if (channelCache == null) {
			List<DataModel$ChannelData> channels = new ArrayList<DataModel$ChannelData> ();
			// Ids run from 0 to 9999, and each name is "Radio Name " followed by its id.
			for (int i = 0; i < 10000; i++) {
				channels.add(createGroupedChannel("Radio Name " + i, i, "http://203.0.113.10:9000/753Lana_Del_rey-hi",
						((i < 3) ? "Локальные" : "Глобальные")));
			}
			channelCache = channels;
		}
		return channelCache;
	}
	
	private static DataModel$GroupedChannelData createGroupedChannel(String name, int id, String streamLink, String group) {
		DataModel$GroupedChannelData result = new DataModel$GroupedChannelData();
		result.name = name;
		result.id = id;
		// Three streams with bitrates 64, 128 and 256. Only the 128 stream has "i" added to its
		// link.
		result.streams = new DataModel$ChannelData$StreamData[] {createStream(64, streamLink), createStream(128, streamLink + "i"), createStream(256, streamLink)};
		result.group = new String[] {group};
		result.city ="Устькаменногорск";
		result.genre = "Metal";
		result.subgenre = "Death Metal";
		result.info = new DataModel$ChannelData$ChannelInfoData();
		result.info.description = "it is description";
		result.info.link = "example.com";
		return result;
	}
	
	private static DataModel$ChannelData$StreamData createStream(int bitrate, String streamLink) {
		DataModel$ChannelData$StreamData result = new DataModel$ChannelData$StreamData();
		result.bitrate = bitrate;
		result.link = streamLink;
		return result;
	}
	
	/**
	 * The cast to T is unchecked: every element is a DataModel$GroupedChannelData, whatever T is.
	 */
	public static <T extends DataModel$ChannelData> List<T> getChannels(int count, int start) {
		List<T> result = new ArrayList<T>();
		for (int i = start; i < start + count; i++) {
			T channel = (T) createGroupedChannel("Radio Name " + i, i, "http://203.0.113.10:9000/753Lana_Del_rey-hi",
					((i < 3) ? "Локальные" : "Глобальные"));
			// For i >= 0 exactly one of the five tests holds, since k = (5 - i % 5) % 5. Example:
			// i = 7 gives 7 % 5 = 2, so (3 + 7) % 5 == 0 picks the fourth URL, and i = 0 picks the
			// first.
			if ((0+i) % 5 == 0) {
				channel.image = "http://lurkmore.so/images/e/e1/Internet2.png";
			}
			if ((1+i) % 5 == 0) {
				channel.image = "http://lurkmore.so/images/9/9c/Hate_small.png";
			}
			if ((2+i) % 5 == 0) {
				channel.image = "http://lurkmore.so/images/4/40/Vaganych_aw.png";
			}
			if ((3+i) % 5 == 0) {
				channel.image = "http://1.bp.blogspot.com/-Z8oS3SbM33c/T7Yy9tPdm7I/AAAAAAAAAWM/Ch-HJGPaOV4/s320/lena.png";
			}
			if ((4+i) % 5 == 0) {
				channel.image = "http://upload.wikimedia.org/wikipedia/commons/3/3f/Bml_x_512_y_512_p_37_iterated_32000.png";
			}
			result.add(channel);
		}
		return result;
	}
	
	public static DataModel$ChannelData getChannel() {
		// Same values as the channel with id 0 in getChannelList, but built as a new object.
		return createGroupedChannel("Radio Name 0", 0, "http://203.0.113.10:9000/753Lana_Del_rey-hi", "Локальные");
	}
}

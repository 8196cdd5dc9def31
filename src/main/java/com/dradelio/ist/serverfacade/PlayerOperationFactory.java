/*
 * Builds the POST operations used for player requests. Each operation starts from RequestFacade's
 * headers and base args and adds only the fields that request needs. The picture upload is built
 * as multipart form data instead of plain arguments. PlayerFacade also rebuilds the get and list
 * operations to look up their cached responses.
 */
package com.dradelio.ist.serverfacade;

import android.graphics.Bitmap;

import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.network.MultipartNetworkOperationBuilder;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.UrlNetworkOperation;
import com.dradelio.libdroid.tools.BitmapUtils;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.Map;

public class PlayerOperationFactory {
	/**
	 * The field name itself becomes the argument key, and a null value is sent as "", for example
	 * update("p1", "dob", null) sends dob="".
	 */
	public static UrlNetworkOperation update(String playerId, String fieldName, String updatedValue) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put("playerId", playerId);
		args.put(fieldName, StringUtils.emptyIfNull(updatedValue));

		return UrlNetworkOperation.post(headers, args);
	}
	
	/**
	 * playerId is set first, so an entry in updatedFields named "playerId" would overwrite it.
	 */
	public static UrlNetworkOperation update(String playerId, Map<String, String> updatedFields) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put("playerId", playerId);
		
		for (Map.Entry<String, String> entry : updatedFields.entrySet()) {
			args.put(entry.getKey(), StringUtils.emptyIfNull(entry.getValue()));
		}

		return UrlNetworkOperation.post(headers, args);
	}
	
	/**
	 * Sends playerId as a text field and the image as a PNG file part named "picture".
	 */
	public static NetworkOperation updatePicture(Player player, Bitmap image) {
		MultipartNetworkOperationBuilder builder = new MultipartNetworkOperationBuilder();
		
		builder.setHeaders(RequestFacade.getHeaders());
		
		builder.addField("playerId", player.getId());
		
		builder.addFile("picture", "picture.png", BitmapUtils.toPng(image), "image/png");

		return builder.build();
	}
	
	public static UrlNetworkOperation getPlayer(String playerId) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put("playerId", playerId);

		return UrlNetworkOperation.post(headers, args);
	}	

	/**
	 * Carries no arguments beyond the base ones, so every list request built here is the same
	 * request.
	 */
	public static NetworkOperation getPlayerList() {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		return UrlNetworkOperation.post(headers, args);
	}

}

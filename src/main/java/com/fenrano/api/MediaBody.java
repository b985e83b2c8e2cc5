/*
 * Base for bodies with a fixed media type; the second constructor argument is stored and returned
 * from getFileName.
 */
package com.fenrano.api;

abstract class MediaBody extends AbstractBody implements MimeConstants, FileBody2 {
	
	private final MediaType mediaType;
	private final String transferEncoding;
	
	public MediaBody(MediaType mediaType, String transferEncoding) {
		this.mediaType = mediaType;
		this.transferEncoding = transferEncoding;
	}
	
	@Override
	public String getFileName() {
		return transferEncoding;
	}
	
	@Override
	public MediaType getMediaType() {
		return mediaType;
	}
	
}

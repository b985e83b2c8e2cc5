/*
 * Holds media type strings as public constants grouped by top-level type: text, application,
 * audio, video and image. The private constructor keeps the class from being instantiated, so the
 * values are reached only statically. Each value is a full type/subtype pair in lower case, with
 * no parameters attached.
 */
package com.fenrano.api;

public final class MimeTypes {
	
	/**
	 * The empty private constructor blocks instantiation. The warning suppression covers the fact
	 * that nothing ever calls it.
	 */
	@SuppressWarnings("unused")
	private MimeTypes() {
		
	}
	
	/* text */
	private final static String TEXT_PREFIX = "text/";
	/**
	 * Every text constant begins with the same "text/" prefix held in TEXT_PREFIX, so a startsWith
	 * check on that prefix matches the whole group.
	 */
	public final static String TEXT_CSS = "text/css";
	public final static String TEXT_CSV = "text/csv";
	public final static String TEXT_H323 = "text/h323";
	public final static String TEXT_HTML = "text/html";
	public final static String TEXT_IULS = "text/iuls";
	/**
	 * The values carry no charset or other parameter. A header such as "text/plain; charset=UTF-8"
	 * will not equal TEXT_PLAIN until the part from the semicolon onward is cut off and the rest
	 * is trimmed.
	 */
	public final static String TEXT_PLAIN = "text/plain";
	public final static String TEXT_RICHTEXT = "text/richtext";
	public final static String TEXT_SCRIPTLET = "text/scriptlet";
	public final static String TEXT_TAB_SEPARATED_VALUES = "text/tab-separated-values";
	public final static String TEXT_WEBVIEWHTML = "text/webviewhtml";
	public final static String TEXT_X_COMPONENT = "text/x-component";
	public final static String TEXT_X_SETEXT = "text/x-setext";
	public final static String TEXT_X_VCARD = "text/x-vcard";
	/**
	 * Both TEXT_XML and APPLICATION_XML exist, so the same XML payload may arrive under either
	 * name, and a check that must accept XML has to test both.
	 */
	public final static String TEXT_XML = "text/xml";
	
	
	/* application */
	private final static String APPLICATION_PREFIX = "application/";
	/**
	 * Every application constant begins with the "application/" prefix held in APPLICATION_PREFIX.
	 */
	public final static String APPLICATION_ENVOY = "application/envoy";
	public final static String APPLICATION_FRACTALS = "application/fractals";
	public final static String APPLICATION_FUTURESPLASH = "application/futuresplash";
	public final static String APPLICATION_HTA = "application/hta";
	public final static String APPLICATION_INTERNET_PROPERTY_STREAM = "application/internet-property-stream";
	public final static String APPLICATION_MAC_BINHEX40 = "application/mac-binhex40";
	public final static String APPLICATION_MSWORD = "application/msword";
	public final static String APPLICATION_OCTET_STREAM = "application/octet-stream";
	public final static String APPLICATION_ODA = "application/oda";
	public final static String APPLICATION_OLESCRIPT = "application/olescript";
	public final static String APPLICATION_PDF = "application/pdf";
	public final static String APPLICATION_PICS_RULES = "application/pics-rules";
	public final static String APPLICATION_PKCS10 = "application/pkcs10";
	public final static String APPLICATION_PKIX_CRL = "application/pkix-crl";
	public final static String APPLICATION_POSTSCRIPT = "application/postscript";
	public final static String APPLICATION_RTF = "application/rtf";
	public final static String APPLICATION_SET_PAYMENT_INITIATION = "application/set-payment-initiation";
	public final static String APPLICATION_SET_REGISTRATION_INITIATION = "application/set-registration-initiation";
	/**
	 * Following the standard naming tree, subtypes starting with "vnd." are vendor-specific names,
	 * while those starting with "x-" below are unregistered names.
	 */
	public final static String APPLICATION_VND_MS_EXCEL = "application/vnd.ms-excel";
	public final static String APPLICATION_VND_MS_OUTLOOK = "application/vnd.ms-outlook";
	public final static String APPLICATION_VND_MS_PKICERTSTORE = "application/vnd.ms-pkicertstore";
	public final static String APPLICATION_VND_MS_PKISECCAT = "application/vnd.ms-pkiseccat";
	public final static String APPLICATION_VND_MS_PKISTL = "application/vnd.ms-pkistl";
	public final static String APPLICATION_VND_MS_POWERPOINT = "application/vnd.ms-powerpoint";
	public final static String APPLICATION_VND_MS_PROJECT = "application/vnd.ms-project";
	public final static String APPLICATION_VND_MS_WORKS = "application/vnd.ms-works";
	public final static String APPLICATION_WINHLP = "application/winhlp";
	/**
	 * HTTP treats media type names as case-insensitive, but these constants are all lower case, so
	 * incoming values should be compared with equalsIgnoreCase rather than equals.
	 */
	public final static String APPLICATION_X_BCPIO = "application/x-bcpio";
	public final static String APPLICATION_X_CDF = "application/x-cdf";
	public final static String APPLICATION_X_COMPRESS = "application/x-compress";
	public final static String APPLICATION_X_COMPRESSED = "application/x-compressed";
	public final static String APPLICATION_X_CPIO = "application/x-cpio";
	public final static String APPLICATION_X_CSH = "application/x-csh";
	public final static String APPLICATION_X_DIRECTOR = "application/x-director";
	public final static String APPLICATION_X_DVI = "application/x-dvi";
	public final static String APPLICATION_X_GTAR = "application/x-gtar";
	/**
	 * APPLICATION_X_GZIP labels content that is itself a gzip file. That differs from the
	 * Content-Encoding: gzip header used by GzipMultipartEncoder, which marks a compression
	 * applied to a part whose own media type is unchanged.
	 */
	public final static String APPLICATION_X_GZIP = "application/x-gzip";
	public final static String APPLICATION_X_HDF = "application/x-hdf";
	public final static String APPLICATION_X_INTERNET_SIGNUP = "application/x-internet-signup";
	public final static String APPLICATION_X_IPHONE = "application/x-iphone";
	public final static String APPLICATION_X_JAVASCRIPT = "application/x-javascript";
	public final static String APPLICATION_X_LATEX = "application/x-latex";
	public final static String APPLICATION_X_MSACCESS = "application/x-msaccess";
	public final static String APPLICATION_X_MSCARDFILE = "application/x-mscardfile";
	public final static String APPLICATION_X_MSCLIP = "application/x-msclip";
	public final static String APPLICATION_X_MSDOWNLOAD = "application/x-msdownload";
	public final static String APPLICATION_X_MSMEDIAVIEW = "application/x-msmediaview";
	public final static String APPLICATION_X_MSMETAFILE = "application/x-msmetafile";
	public final static String APPLICATION_X_MSMONEY = "application/x-msmoney";
	public final static String APPLICATION_X_MSPUBLISHER = "application/x-mspublisher";
	public final static String APPLICATION_X_MSSCHEDULE = "application/x-msschedule";
	public final static String APPLICATION_X_MSTERMINAL = "application/x-msterminal";
	public final static String APPLICATION_X_MSWRITE = "application/x-mswrite";
	public final static String APPLICATION_X_NETCDF = "application/x-netcdf";
	public final static String APPLICATION_X_PERFMON = "application/x-perfmon";
	public final static String APPLICATION_X_PKCS12 = "application/x-pkcs12";
	public final static String APPLICATION_X_PKCS7_CERTIFICATES = "application/x-pkcs7-certificates";
	public final static String APPLICATION_X_PKCS7_CERTREQRESP = "application/x-pkcs7-certreqresp";
	public final static String APPLICATION_X_PKCS7_MIME = "application/x-pkcs7-mime";
	public final static String APPLICATION_X_PKCS7_SIGNATURE = "application/x-pkcs7-signature";
	public final static String APPLICATION_X_SH = "application/x-sh";
	public final static String APPLICATION_X_SHAR = "application/x-shar";
	public final static String APPLICATION_X_SHOCKWAVE_FLASH = "application/x-shockwave-flash";
	public final static String APPLICATION_X_STUFFIT = "application/x-stuffit";
	public final static String APPLICATION_X_SV4CPIO = "application/x-sv4cpio";
	public final static String APPLICATION_X_SV4CRC = "application/x-sv4crc";
	public final static String APPLICATION_X_TAR = "application/x-tar";
	public final static String APPLICATION_X_TCL = "application/x-tcl";
	public final static String APPLICATION_X_TEX = "application/x-tex";
	public final static String APPLICATION_X_TEXINFO = "application/x-texinfo";
	public final static String APPLICATION_X_TROFF = "application/x-troff";
	public final static String APPLICATION_X_TROFF_MAN = "application/x-troff-man";
	public final static String APPLICATION_X_TROFF_ME = "application/x-troff-me";
	public final static String APPLICATION_X_TROFF_MS = "application/x-troff-ms";
	public final static String APPLICATION_X_USTAR = "application/x-ustar";
	public final static String APPLICATION_X_WAIS_SOURCE = "application/x-wais-source";
	public final static String APPLICATION_X_X509_CA_CERT = "application/x-x509-ca-cert";
	public final static String APPLICATION_YND_MS_PKIPKO = "application/ynd.ms-pkipko";
	public final static String APPLICATION_ZIP = "application/zip";
	public final static String APPLICATION_XML = "application/xml";
	
	/* audio */
	private final static String AUDIO_PREFIX = "audio/";
	/**
	 * Every audio constant begins with the "audio/" prefix held in AUDIO_PREFIX.
	 */
	public final static String AUDIO_BASIC = "audio/basic";
	public final static String AUDIO_MID = "audio/mid";
	public final static String AUDIO_MPEG = "audio/mpeg";
	public final static String AUDIO_X_AIFF = "audio/x-aiff";
	public final static String AUDIO_X_MPEGURL = "audio/x-mpegurl";
	public final static String AUDIO_X_PN_REALAUDIO = "audio/x-pn-realaudio";
	public final static String AUDIO_X_WAV = "audio/x-wav";
	
	/* video */
	private final static String VIDEO_PREFIX = "video/";
	/**
	 * Every video constant begins with the "video/" prefix held in VIDEO_PREFIX.
	 */
	public final static String VIDEO_MPEG = "video/mpeg";
	public final static String VIDEO_QUICKTIME = "video/quicktime";
	public final static String VIDEO_X_LA_ASF = "video/x-la-asf";
	public final static String VIDEO_X_MS_ASF = "video/x-ms-asf";
	public final static String VIDEO_AVI = "video/avi";
	public final static String VIDEO_X_SGI_MOVIE = "video/x-sgi-movie";
	
	
	/* image */
	private final static String IMAGE_PREFIX = "image/";
	/**
	 * Every image constant begins with the "image/" prefix held in IMAGE_PREFIX.
	 */
	public final static String IMAGE_BMP = "image/bmp";
	public final static String IMAGE_COD = "image/cod";
	public final static String IMAGE_GIF = "image/gif";
	public final static String IMAGE_IEF = "image/ief";
	public final static String IMAGE_JPEG = "image/jpeg";
	public final static String IMAGE_PIPEG = "image/pipeg";
	/**
	 * The "+xml" suffix marks XML syntax under the image top-level type, so a check on the image
	 * prefix alone classifies SVG as an image, not as XML.
	 */
	public final static String IMAGE_SVG_XML = "image/svg+xml";
	public final static String IMAGE_TIFF = "image/tiff";
	public final static String IMAGE_X_CMU_RASTER = "image/x-cmu-raster";
	public final static String IMAGE_X_CMX = "image/x-cmx";
	public final static String IMAGE_X_ICON = "image/x-icon";
	public final static String IMAGE_X_PORTABLE_ANYMAP = "image/x-portable-anymap";
	public final static String IMAGE_X_PORTABLE_BITMAP = "image/x-portable-bitmap";
	public final static String IMAGE_X_PORTABLE_GRAYMAP = "image/x-portable-graymap";
	public final static String IMAGE_X_PORTABLE_PIXMAP = "image/x-portable-pixmap";
	public final static String IMAGE_X_RGB = "image/x-rgb";
	public final static String IMAGE_X_XBITMAP = "image/x-xbitmap";
	public final static String IMAGE_X_XPIXMAP = "image/x-xpixmap";
	public final static String IMAGE_X_XWINDOWDUMP = "image/x-xwindowdump";
}

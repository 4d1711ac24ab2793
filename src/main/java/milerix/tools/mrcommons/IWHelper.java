package milerix.tools.mrcommons;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class IWHelper {

	// An encoded partition directory is named by the value's UTF-8 bytes in URL-safe Base64.
	public static String decodePrimaryPartition(String encoded) {
		return new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}

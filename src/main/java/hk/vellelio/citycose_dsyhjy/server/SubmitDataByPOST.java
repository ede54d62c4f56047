/*
 * Passes straight to RequestDataByPOST, so both names send the same p0, p1, ... form.
 */
package hk.vellelio.citycose_dsyhjy.server;

import java.io.IOException;
import java.util.List;

public class SubmitDataByPOST {

	public static String submitDataByDoPost(List<String> list, String path) throws IOException {
		return RequestDataByPOST.requestDataByDoPost(list, path);
	}
}

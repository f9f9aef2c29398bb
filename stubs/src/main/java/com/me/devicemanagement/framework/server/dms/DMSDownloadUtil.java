// Stand-in for the host's download service: fetches <crs.base.url>/<component>/<feature> to a path or under server.home; status 0, or 10001 with the I/O error.
package com.me.devicemanagement.framework.server.dms;

import com.me.devicemanagement.framework.server.downloadmgr.DownloadStatus;
import com.me.devicemanagement.framework.server.util.HostSettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class DMSDownloadUtil
{
	private static final int DOWNLOAD_FAILED = 10001;

	private static final DMSDownloadUtil INSTANCE = new DMSDownloadUtil();

	public static DMSDownloadUtil getInstance()
	{
		return INSTANCE;
	}

	public DMSDownloadEvent downloadRequestedFileForComponent(String componentName, String featureName, String destinationPath, Properties formData, Properties headers)
	{
		String url = HostSettings.get("crs.base.url") + "/" + componentName + "/" + featureName;
		Path destination = destinationPath != null ? Path.of(destinationPath)
				: Path.of(HostSettings.get("server.home"), "dms", componentName, featureName);
		DownloadStatus status = new DownloadStatus();
		try {
			URLConnection connection = new URL(url).openConnection();
			if (headers != null) {
				headers.forEach((name, value) -> connection.setRequestProperty(name.toString(), value.toString()));
			}
			try (InputStream in = connection.getInputStream()) {
				Files.createDirectories(destination.toAbsolutePath().getParent());
				Files.copy(in, destination, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			status.setStatus(DOWNLOAD_FAILED);
			status.setErrorMessage("Download failed - " + url + ": " + e);
		}
		return new DMSDownloadEvent(status, destination.toString(), url);
	}
}

package com.belvovio.redaction.utils;

import com.belvovio.redaction.utils.common.Public;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PathUtils {

    private PathUtils() { }

    /**
     * Combines an array of strings into a path.
     */
    @Public
    public static Path combineAsPath(String... params) {
        return Paths.get(combine(Paths.get(""), params));
    }

    /**
     * Combines an array of strings into a path.
     */
    @Public
    public static String combine(String... params) {
        return combine(Paths.get(""), params);
    }

    /**
     * Combines an array of strings into a path.
     */
    @Public
    public static String combine(Path path, String... params) {
        StringBuilder pathBuilder = new StringBuilder(path.toString());
        // Without a base path, the first part gets no leading separator.
        boolean atStart = pathBuilder.length() == 0;
        for (String param : params) {
            while (pathBuilder.toString().endsWith("/")) {
                pathBuilder = new StringBuilder(pathBuilder.substring(0, pathBuilder.length() - 1));
            }
            while (pathBuilder.toString().endsWith("\\")) {
                pathBuilder = new StringBuilder(pathBuilder.substring(0, pathBuilder.length() - 1));
            }

            while (param.endsWith("/")) {
                param = param.substring(0, param.length() - 1);
            }

            while (param.endsWith("\\")) {
                param = param.substring(0, param.length() - 1);
            }

            if (!atStart && !param.contains(":")) {
                pathBuilder.append(File.separator);
            }

            pathBuilder.append(param);
            atStart = false;
        }
        return pathBuilder.toString();
    }
}

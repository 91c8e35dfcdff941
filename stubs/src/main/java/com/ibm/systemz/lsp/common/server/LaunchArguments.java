/*
 * Stand-in for the host IDE's language server launch arguments (heap size in megabytes).
 */
package com.ibm.systemz.lsp.common.server;

public record LaunchArguments(String application, String product, int port, int xmx) {
}

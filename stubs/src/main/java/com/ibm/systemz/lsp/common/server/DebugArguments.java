/*
 * Stand-in for the host IDE's language server debug arguments.
 */
package com.ibm.systemz.lsp.common.server;

public record DebugArguments(int port, boolean suspend) {
}

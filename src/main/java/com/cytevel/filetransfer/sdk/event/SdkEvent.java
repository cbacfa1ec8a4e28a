package com.cytevel.filetransfer.sdk.event;

/**
 * An event the transfer layer reports to the screens.
 */
public class SdkEvent {
}

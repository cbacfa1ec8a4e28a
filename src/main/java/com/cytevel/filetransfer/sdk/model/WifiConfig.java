package com.cytevel.filetransfer.sdk.model;

/**
 * A Wi-Fi network the transfer layer made or joined.
 */
public class WifiConfig {
}

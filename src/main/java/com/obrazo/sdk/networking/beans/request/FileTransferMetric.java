package com.obrazo.sdk.networking.beans.request;

public class FileTransferMetric extends BaseMetric {
}

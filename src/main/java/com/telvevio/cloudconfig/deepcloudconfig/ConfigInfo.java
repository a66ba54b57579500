package com.telvevio.cloudconfig.deepcloudconfig;

/**
 * One node of a multi-node config, as OutterCallBack.getSectionList names it.
 */
public class ConfigInfo {
}

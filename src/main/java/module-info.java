/**
 * Declares the module as open, so every package in it allows deep reflection at run time, and
 * lists the packages other modules may compile against. Because of requires transitive, modules
 * that read this one also read ln.base_lang. The uses clauses let code in this module look up
 * those service interfaces through ServiceLoader. The provides clauses register this module's own
 * DataTypesProviderService implementation and a Jackson Module implementation for ServiceLoader
 * lookup.
 */
open module ln.base_data {
    exports ln.base_data;
    exports ln.base_data.collection;
    exports ln.base_data.constraints;
    exports ln.base_data.connection;
    exports ln.base_data.decode;
    exports ln.base_data.i18n;
    exports ln.base_data.identifier;
    exports ln.base_data.jdbc;
    exports ln.base_data.jdbc.urlhandler;
    exports ln.base_data.jdbc.urlhandler.parser;
    exports ln.base_data.json;
    exports ln.base_data.locale;
    exports ln.base_data.locale.dict;
    exports ln.base_data.locale.format;
    exports ln.base_data.locale.parse;
    exports ln.base_data.num;
    exports ln.base_data.other;
    exports ln.base_data.spi;
    exports ln.base_data.text;
    exports ln.base_data.time;
    exports ln.base_data.time.financial;
    exports ln.base_data.time.interval;
    exports ln.base_data.time.period;
    exports ln.base_data.time.period.parsers;
    exports ln.base_data.time.point;
    exports ln.base_data.time.point.formats;
    exports ln.base_data.time.point.parsers;
    exports ln.base_data.uri;
    exports ln.base_encode;
    exports ln.base_locale;

    requires transitive ln.base_lang;
    requires ln.base_util;
    requires ln.base_regex;
    requires ln.base_backstage;
    requires ln.deprecated_collection;
    requires java.sql;

    requires java.desktop;
    requires jdk.unsupported;
    requires com.fasterxml.jackson.annotation;
    requires com.fasterxml.jackson.databind;

    requires org.jetbrains.annotations;
    requires org.apache.commons.codec;
    requires org.eclipse.collections.api;
    requires org.eclipse.collections.impl;
    requires commons.lang;
    requires commons.logging;
    requires com.lucanet.base;
    requires ln.base_jre;

    // A module must declare uses for a service before it can load that service through
    // ServiceLoader; this module also provides an implementation of DataTypesProviderService
    // below.
    uses ln.base_locale.BaseLocaleManagerService;
    uses ln.base_encode.OTPKeyService;
    uses ln.base_data.spi.DataTypesProviderService;
    uses ln.base_regex.api.RegExService;

    provides ln.base_data.spi.DataTypesProviderService with ln.base_data.spi.CoreStaticDataTypesProviderService;
    provides com.fasterxml.jackson.databind.Module with ln.base_data.json.DataModule;
}

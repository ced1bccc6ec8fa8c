package ru.telbeza.toolkit.tools.dbus;

import org.freedesktop.dbus.DBusInterface;

/** A service interface as DBusCore.plugService takes them, for DBusCoreTest. */
@DBusCore.Service
public interface Greeter extends DBusInterface {

	String greet(String name);
}

CREATE TABLE setting (name TEXT PRIMARY KEY, value TEXT);
CREATE TABLE player (position INTEGER PRIMARY KEY, player TEXT);
CREATE TABLE device (mac TEXT PRIMARY KEY, name TEXT, lastConnectedOn INTEGER);

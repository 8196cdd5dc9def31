CREATE TABLE requestQueue (id INTEGER PRIMARY KEY, data BLOB, method TEXT, url TEXT, contentType TEXT);

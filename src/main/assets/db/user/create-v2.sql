CREATE TABLE image (url TEXT PRIMARY KEY, data BLOB, etag TEXT, lastModified TEXT);

ALTER TABLE requestCache ADD COLUMN requestType TEXT;

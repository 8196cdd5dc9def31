CREATE TABLE competeStats (playerPosition INTEGER PRIMARY KEY, wonDribbling INTEGER, wonShooting INTEGER, lostDribbling INTEGER, lostShooting INTEGER);

-- Sample timetable for the stand-in of the timetable server (stubs/server/stubs/TimetableServer.java).
-- The tables come from app.data.SqlScripts.trackStatements; this file only fills them.
-- Journey ids are route id * 10000 + start hour * 100 + start minute (10950: route 1 at 09:50).
INSERT INTO vonalak VALUES ('1', 'Tiszai pályaudvar - Felső-Majláth'), ('21', 'Búza tér - Egyetemváros'), ('34', 'Avas körjárat');
INSERT INTO nyomvonalak VALUES
 (1, '1', 'Tiszai pályaudvar - Felső-Majláth', 'O', 'V', '1', '34', ''),
 (2, '1', 'Felső-Majláth - Tiszai pályaudvar', 'V', 'V', '1', '34', ''),
 (3, '21', 'Búza tér - Egyetemváros', 'O', 'A', '2', '34', ''),
 (4, '21', 'Egyetemváros - Búza tér', 'V', 'A', '2', '34', ''),
 (5, '1', 'Tiszai pályaudvar - Újgyőri főtér', 'O', 'V', '1', '34', 'a'),
 (6, '34', 'Búza tér - Avas - Búza tér', 'O', 'A', '2', '34', '');
INSERT INTO foldhelyek VALUES (1, 'Tiszai pályaudvar', 5), (2, 'Búza tér', 2), (3, 'Villanyrendőr', 7), (4, 'Újgyőri főtér', 6),
 (5, 'Felső-Majláth', 4), (6, 'Egyetemváros', 3), (7, 'Avas', 1);
INSERT INTO kocsiallasok VALUES
 (101, 1, 20.8065, 48.0972, 'MVK-101', '1'), (102, 1, 20.8068, 48.0970, 'MVK-102', '2'),
 (103, 2, 20.7902, 48.1046, 'MVK-103', '1'), (104, 2, 20.7905, 48.1044, 'MVK-104', '2'),
 (105, 3, 20.7809, 48.1035, 'MVK-105', '1'), (106, 3, 20.7812, 48.1033, 'MVK-106', '2'),
 (107, 4, 20.7263, 48.1006, 'MVK-107', '1'), (108, 4, 20.7266, 48.1004, 'MVK-108', '2'),
 (109, 5, 20.6695, 48.0968, 'MVK-109', '1'), (110, 5, 20.6698, 48.0966, 'MVK-110', '2'),
 (111, 6, 20.7655, 48.0806, 'MVK-111', '1'), (112, 6, 20.7658, 48.0804, 'MVK-112', '2'),
 (113, 3, 20.7815, 48.1038, 'MVK-113', '3'), (114, 7, 20.7948, 48.0958, 'MVK-114', '1'),
 (115, 2, 20.7899, 48.1049, 'MVK-115', '3');
-- running times: minutes from the journey's start to each stand, one set per id_menetido
INSERT INTO nyomvonal_tetelek VALUES
 (1, 1, 101, 0), (1, 2, 103, 3), (1, 3, 105, 5), (1, 4, 107, 14), (1, 5, 109, 22),
 (2, 1, 110, 0), (2, 2, 108, 8), (2, 3, 106, 17), (2, 4, 104, 19), (2, 5, 102, 22),
 (3, 1, 103, 0), (3, 2, 105, 2), (3, 3, 111, 12),
 (4, 1, 112, 0), (4, 2, 106, 10), (4, 3, 104, 12),
 (5, 1, 101, 0), (5, 2, 103, 3), (5, 3, 105, 5), (5, 4, 107, 14),
 (6, 1, 115, 0), (6, 2, 114, 8), (6, 3, 113, 14), (6, 4, 115, 20);
-- journeys as (route, first start, last start, headway in minutes), start times in minutes after midnight
INSERT INTO jaratok WITH RECURSIVE s(r, m, last, step) AS (
  VALUES (1, 270, 1370, 20), (2, 280, 1380, 20), (3, 300, 1320, 30), (4, 315, 1335, 30),
   (5, 250, 250, 1), (5, 1400, 1430, 30), (6, 375, 1275, 180)
  UNION ALL SELECT r, m + step, last, step FROM s WHERE m + step <= last)
 SELECT r * 10000 + m / 60 * 100 + m % 60, n.vonal_nev, m / 60, m % 60, r, '', r FROM s JOIN nyomvonalak n ON n.id_nyomvonal = r;
-- every journey runs every day from a week before the day the server starts to a month after it
INSERT INTO naptar WITH RECURSIVE d(n) AS (VALUES (-7) UNION ALL SELECT n + 1 FROM d WHERE n < 30)
 SELECT id_jarat, CAST(strftime('%Y%m%d', 'now', 'localtime', n || ' days') AS INTEGER) FROM jaratok, d;

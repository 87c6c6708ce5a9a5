INSERT IGNORE INTO t_user (user_id, user_name, password, real_name, department_code, show_question, is_first_login, online_status, stat)
VALUES (1, 'admin', 'e86f78a8a3caf0b60d8e74e5942aa6d86dc150cd3c03338aef25b7d2d7e3acc7', '管理员', '330100000000', 0, 1, 0, 1);

INSERT IGNORE INTO t_role (role_id, role_name, role_type) VALUES (1, '系统管理员', 1);
INSERT IGNORE INTO t_user_role (user_id, role_id) VALUES (1, 1);

INSERT IGNORE INTO t_permission (permis_id, permis_name, permis_code) VALUES
    (1, '新增', 'user:add'),
    (2, '删除', 'user:delete'),
    (3, '修改', 'user:update'),
    (4, '查询', 'user:list,user:view');
INSERT IGNORE INTO t_role_permission (role_id, permis_id) VALUES (1, 1), (1, 2), (1, 3), (1, 4);

INSERT IGNORE INTO t_menu (menu_id, menu_code, menu_name, menu_url) VALUES
    (1, '01', '设备管理', '/device'),
    (2, '02', '分组管理', '/group'),
    (3, '03', '日志管理', '/log');
INSERT IGNORE INTO t_role_menu (role_id, menu_id) VALUES (1, 3), (1, 1), (1, 2);

INSERT IGNORE INTO t_base_code (id, code_type, code, code_name) VALUES
    (1, 'group_type', '1', '设备分组'),
    (2, 'group_type', '2', '节目分组'),
    (3, 'device_type', '2', '新版智能板卡'),
    (4, 'device_type', '3', '新版播放盒');

INSERT IGNORE INTO t_app_version (id, version_code, version_name, file_path) VALUES
    (1, 300, '3.0.0', '/app/mps-3.0.0.apk'),
    (2, 301, '3.0.1', '/app/mps-3.0.1.apk');
